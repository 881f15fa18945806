/*
 * Keeps retryAfterDelay's service, delay in milliseconds, label and last result across a
 * suspension; on resume it stores the result, flags label and calls retryAfterDelay with null, 0
 * and itself.
 */
package app.vpn.core;

import com.quavilia.android.service.QuaviLiaService;

import suspending.ContinuationBase;

public final class RetryAfterDelayContinuation extends ContinuationBase {
    public long delayMillis;
    public int label;
    public Object result;
    public QuaviLiaService service;
    public final ConnectionManager owner;

    public RetryAfterDelayContinuation(ConnectionManager owner, ContinuationBase continuationBase) {
        super(continuationBase);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sign bit marks the call as resumed from a suspension
        this.label |= Integer.MIN_VALUE;
        // The 0L here is fixed; the saved delay sits in delayMillis.
        return owner.retryAfterDelay(null, 0L, this);
    }
}
