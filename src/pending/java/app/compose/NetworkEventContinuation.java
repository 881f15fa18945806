package app.compose;

import coroutines.Continuation;

import internal.ContinuationImpl;

import app.monitor.WifiConnected;

/**
 * Holds the suspended state of handleNetworkEvent between resumes.
 */
public final class ServerSelectionContinuation extends ContinuationImpl {
    public HomeEventCollector owner;
    public WifiConnected request;
    public Object result;
    public int label;
    public final HomeEventCollector owner2;

    public ServerSelectionContinuation(HomeEventCollector homeEventCollector, Continuation continuation) {
        super(continuation);
        owner2 = homeEventCollector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        // Setting the sign bit marks a resume, so handleNetworkEvent reuses this frame instead of
        // making a new one.
        label |= Integer.MIN_VALUE;
        return owner2.handleNetworkEvent(null, this);
    }
}
