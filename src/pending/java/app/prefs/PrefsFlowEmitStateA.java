package app.prefs;

import app.compose.PreferencesMapper;
import app.continuation.CoroutineContinuation;
import app.coroutines.ContinuationFrame;

public final class PrefsFlowEmitStateA extends ContinuationFrame {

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
    public PrefsFlowEmitStateA(PreferencesMapper collector, CoroutineContinuation continuation) {
        super(continuation);
        this.collector = collector;
    }

    /**
     * Stores the result, marks the frame as resumed and re-enters emit.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        // Kept on the frame so emit can read the value it resumed with.
        this.result = result;
        // Sets the sign bit of resultState to mark this call as a resumption; the lower bits keep
        // their previous value.
        this.resultState |= Integer.MIN_VALUE;
        // Hands this frame back to emit so it continues from its saved state; the value argument
        // is null on this path.
        return this.collector.emit(null, this);
    }

}
