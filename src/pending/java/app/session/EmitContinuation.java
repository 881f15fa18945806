/*
 * Holds the resumption state of a suspended emit on PreferencesMapper: invokeSuspend stores the
 * resumed result, flags the label, and calls emit again with itself so that the call carries on.
 */
package app.session;

import app.compose.PreferencesMapper;

public final class EmitContinuation extends e7.c_2 {
    public final PreferencesMapper collector;
    public Object result;
    public int label;

    public EmitContinuation(PreferencesMapper preferencesMapper, c7.c_2 continuation) {
        super(continuation);
        this.collector = preferencesMapper;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks the continuation as resumed.
        this.label |= Integer.MIN_VALUE;
        return this.collector.emit(null, this);
    }
}
