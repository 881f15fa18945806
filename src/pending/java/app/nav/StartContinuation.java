/*
 * Holds a suspended DescriptorFactory.create call. On resume, invokeSuspend stores the result,
 * sets the top bit of label and calls create(false, null, this), passing itself back.
 */
package app.nav;

import app.util.coroutines.ContinuationBase;
import app.util.descriptors.DescriptorFactory;
import kotlin.coroutines.Continuation;

public final class StartContinuation extends ContinuationBase {
    public boolean savedFlag;
    public Object result;
    public int label;

    public StartContinuation(final Continuation completion) {
        super(completion);
    }

    @Override public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.label |= 0x8000_0000;
        return DescriptorFactory.create(false, null, this);
    }
}
