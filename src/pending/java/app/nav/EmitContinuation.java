/*
 * Holds a suspended PreferencesMapper.emit call. On resume, invokeSuspend stores the result, sets
 * the top bit of label and calls collector.emit(null, this), handing itself back with those
 * fields.
 */
package app.nav;

import app.compose.PreferencesMapper;
import app.util.coroutines.ContinuationBase;
import kotlin.coroutines.Continuation;

public final class EmitContinuation extends ContinuationBase {
    public final PreferencesMapper collector;
    public Object result;
    public int label;

    public EmitContinuation(final PreferencesMapper collector, final Continuation completion) {
        super(completion);
        this.collector = collector;
    }

    @Override public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.label |= 0x8000_0000;
        return this.collector.emit(null, this);
    }
}
