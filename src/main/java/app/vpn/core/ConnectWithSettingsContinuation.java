/*
 * Keeps connectWithSettings' settings, server, owner, label and last result across a suspension;
 * on resume it stores the result, flags label and re-enters connectWithSettings with itself as the
 * continuation.
 */
package app.vpn.core;

import com.quavilia.android.domain.model.AppSettings;
import com.quavilia.android.domain.model.ServerInfo;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ConnectWithSettingsContinuation extends ContinuationImpl {
    public AppSettings savedSettings;
    public ServerInfo savedServer;
    public ConnectionManager savedOwner;
    public int label;
    public Object result;
    public final ConnectionManager owner;

    public ConnectWithSettingsContinuation(ConnectionManager owner, ContinuationImpl continuationBase) {
        super(continuationBase);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sign bit marks the call as resumed from a suspension
        this.label |= Integer.MIN_VALUE;
        // Both other arguments are null, so the saved fields are the only state this object
        // carries back.
        return owner.connectWithSettings(null, null, this);
    }
}
