/*
 * Holds the resumption state of a suspended PreferencesMapper.emit call. On resume it records the
 * result, flags the label, and re-enters emit with a null value and itself as the continuation.
 */
package app.session;

import app.compose.PreferencesMapper;

public final class EmitContinuationAlt extends e7.c_2 {
    public final PreferencesMapper collector;
    public Object result;
    public int label;

    public EmitContinuationAlt(PreferencesMapper preferencesMapper, c7.c_2 continuation) {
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
