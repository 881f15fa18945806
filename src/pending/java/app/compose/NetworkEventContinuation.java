/*
 * Continuation that lets a suspended network-event handler resume. invokeSuspend records the
 * resume value, sets the top bit of label, and re-enters HomeEventCollector.handleNetworkEvent
 * with this object in place of a fresh continuation.
 */
package app.compose;

import coroutines.Continuation;

import internal.ContinuationImpl;

import app.monitor.WifiConnected;

public final class NetworkEventContinuation extends ContinuationImpl {
    public HomeEventCollector owner;
    public WifiConnected request;
    public Object result;
    public int label;
    public final HomeEventCollector collector;

    public NetworkEventContinuation(HomeEventCollector collector, Continuation continuation) {
        super(continuation);
        this.collector = collector;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Only the top bit is set; the lower bits of label are left intact for handleNetworkEvent
        // to read.
        label |= Integer.MIN_VALUE;
        // The event argument is passed as null on resumption; only the continuation is supplied.
        return collector.handleNetworkEvent(null, this);
    }
}
