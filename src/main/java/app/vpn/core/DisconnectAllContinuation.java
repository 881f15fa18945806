/*
 * Keeps the owner, label and last result of the static ConnectionManager.disconnectAll across a
 * suspension, and re-enters it with owner and itself on resume.
 */
package app.vpn.core;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DisconnectAllContinuation extends ContinuationImpl {
    public ConnectionManager savedOwner;
    public int label;
    public Object result;
    public final ConnectionManager owner;

    public DisconnectAllContinuation(ConnectionManager owner, ContinuationImpl continuationBase) {
        super(continuationBase);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sign bit marks the call as resumed from a suspension
        this.label |= Integer.MIN_VALUE;
        // The method is static, so owner goes in as the first argument rather than as the
        // receiver.
        return ConnectionManager.disconnectAll(owner, this);
    }
}
