/*
 * Keeps connectStealth's server, owner, stealth server, protocol, label, state and last result
 * across a suspension; invokeSuspend stores the result, flags label and re-enters connectStealth
 * with itself.
 */
package app.vpn.core;

import com.quavilia.android.domain.model.ServerInfo;
import com.quavilia.android.domain.model.VpnProtocol;
import com.quavilia.android.stealth.StealthServer;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ConnectStealthContinuation extends ContinuationImpl {
    public ServerInfo savedServer;
    public ConnectionManager savedOwner;
    public StealthServer savedStealthServer;
    public VpnProtocol savedProtocol;
    public int label;
    public Object result;
    public int state;
    public final ConnectionManager owner;

    public ConnectStealthContinuation(ConnectionManager owner, ContinuationImpl continuationBase) {
        // The passed continuation is the completion that ContinuationImpl resumes once
        // connectStealth finishes.
        super(continuationBase);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sign bit marks the call as resumed from a suspension
        this.label |= Integer.MIN_VALUE;
        return owner.connectStealth(null, null, null, this);
    }
}
