/*
 * Keeps selectServers' list, label and last result across a suspension; on resume it stores the
 * result, flags label and re-enters selectServers with three nulls and itself.
 */
package app.vpn.core;

import java.util.ArrayList;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SelectServersContinuation extends ContinuationImpl {
    /**
     * Raw ArrayList, so its elements need casts when read.
     */
    public ArrayList savedList;
    public int label;
    public Object result;
    public final ConnectionManager owner;

    public SelectServersContinuation(ConnectionManager owner, ContinuationImpl continuationBase) {
        super(continuationBase);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sign bit marks the call as resumed from a suspension
        this.label |= Integer.MIN_VALUE;
        return owner.selectServers(null, null, null, this);
    }
}
