/*
 * Continuation for resuming StateCollector.emit: it saves the resume value, marks label, and calls
 * emit again with this object.
 */
package app.compose;

import coroutines.Continuation;

import internal.ContinuationImpl;

public final class StatusEmitContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final StateCollector owner;

    public StatusEmitContinuation(StateCollector collector, Continuation continuation) {
        super(continuation);
        owner = collector;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit is set and the lower bits kept; the value argument to emit is null on
        // resumption.
        label |= Integer.MIN_VALUE;
        return owner.emit(null, this);
    }
}
