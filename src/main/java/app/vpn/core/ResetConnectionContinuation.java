/*
 * Keeps the owner, label and last result of the static ConnectionManager.resetConnection across a
 * suspension, and re-enters it with owner and itself on resume.
 */
package app.vpn.core;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResetConnectionContinuation extends ContinuationImpl {
    public ConnectionManager savedOwner;
    public int label;
    public Object result;
    public final ConnectionManager owner;

    public ResetConnectionContinuation(ConnectionManager owner, ContinuationImpl continuationBase) {
        super(continuationBase);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sign bit marks the call as resumed from a suspension
        this.label |= Integer.MIN_VALUE;
        // owner fills the first parameter because the method is static.
        return ConnectionManager.resetConnection(owner, this);
    }
}
