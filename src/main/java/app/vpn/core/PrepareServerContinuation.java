/*
 * Keeps prepareServer's server, owner, label and last result across a suspension; on resume it
 * stores the result, flags label and calls prepareServer again, passing null for the server and
 * itself as continuation.
 */
package app.vpn.core;

import com.quavilia.android.domain.model.ServerInfo;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PrepareServerContinuation extends ContinuationImpl {
    public ServerInfo savedServer;
    public ConnectionManager savedOwner;
    public int label;
    public Object result;
    public final ConnectionManager owner;

    public PrepareServerContinuation(ConnectionManager owner, ContinuationImpl continuationBase) {
        super(continuationBase);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sign bit marks the call as resumed from a suspension
        this.label |= Integer.MIN_VALUE;
        return owner.prepareServer(null, this);
    }
}
