/*
 * Keeps stopTunnel's saved service, label and last result across a suspension; on resume it stores
 * the result, flags label and calls stopTunnel on owner, a QuaviLiaService, with itself.
 */
package app.vpn.core;

import com.quavilia.android.service.QuaviLiaService;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StopTunnelContinuation extends ContinuationImpl {
    public QuaviLiaService savedService;
    public int label;
    public Object result;
    public final QuaviLiaService owner;

    public StopTunnelContinuation(QuaviLiaService owner, ContinuationImpl continuationBase) {
        super(continuationBase);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sign bit marks the call as resumed from a suspension
        this.label |= Integer.MIN_VALUE;
        // stopTunnel takes only the continuation, so no other inputs are passed.
        return owner.stopTunnel(this);
    }
}
