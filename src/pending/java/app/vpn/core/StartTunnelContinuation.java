package app.vpn.core;

import com.quavilia.android.service.QuaviLiaService;
import com.wireguard.config.BadConfigException;

import java.io.IOException;

import suspending.ContinuationBase;

/**
 * Keeps startTunnel's state across a suspension. invokeSuspend declares BadConfigException and
 * IOException because startTunnel can propagate them on resume.
 */
public final class StartTunnelContinuation extends ContinuationBase {
    public QuaviLiaService savedService;
    public int label;
    public Object result;
    public final QuaviLiaService owner;

    public StartTunnelContinuation(QuaviLiaService owner, ContinuationBase continuationBase) {
        super(continuationBase);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) throws BadConfigException, IOException {
        this.result = obj;
        // Sign bit marks the call as resumed from a suspension
        this.label |= Integer.MIN_VALUE;
        return owner.startTunnel(null, this);
    }
}
