/*
 * Keeps reconnect's owner, a saved boolean, label and last result across a suspension; on resume
 * it re-enters reconnect with false and itself.
 */
package app.vpn.core;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ReconnectContinuation extends ContinuationImpl {
    public ConnectionManager savedOwner;
    public boolean savedFlag;
    public int label;
    public Object result;
    public final ConnectionManager owner;

    public ReconnectContinuation(ConnectionManager owner, ContinuationImpl continuationBase) {
        super(continuationBase);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sign bit marks the call as resumed from a suspension
        this.label |= Integer.MIN_VALUE;
        // The false passed here is fixed; the saved boolean lives in savedFlag.
        return owner.reconnect(false, this);
    }
}
