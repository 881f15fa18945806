package app.vpn.core;

import com.quavilia.android.service.QuaviLiaService;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Keeps startTunnel's state across a suspension. startTunnel can propagate BadConfigException and
 * IOException on resume (unchecked here, as Kotlin throws them).
 */
public final class StartTunnelContinuation extends ContinuationImpl {
    public QuaviLiaService savedService;
    public int label;
    public Object result;
    public final QuaviLiaService owner;

    public StartTunnelContinuation(QuaviLiaService owner, ContinuationImpl continuationBase) {
        super(continuationBase);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sign bit marks the call as resumed from a suspension
        this.label |= Integer.MIN_VALUE;
        return owner.startTunnel(null, this);
    }
}
