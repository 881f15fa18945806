package app.prefs;

import app.compose.PreferencesMapper;
import app.continuation.CoroutineContinuation;
import app.coroutines.ContinuationFrame;

public final class PrefsFlowEmitStateC extends ContinuationFrame {

    /**
     * Result value associated with the computation.
     */
    public Object result;

    /**
     * Flag storing the internal state of the coroutine for resumption.
     */
    public int resultState;

    /**
     * Collector that receives pipeline output downstream.
     */
    public final PreferencesMapper collector;

    /**
     * Creates the resume state for the given collector.
     */
    public PrefsFlowEmitStateC(PreferencesMapper collector, CoroutineContinuation continuation) {
        super(continuation);
        this.collector = collector;
    }

    /**
     * Stores the result, marks the frame as resumed and re-enters emit.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.resultState |= Integer.MIN_VALUE;
        return this.collector.emit(null, this);
    }

}
