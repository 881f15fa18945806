/*
 * Keeps probeServer's source, target, value, flag, host, key, label and last result across a
 * suspension; on resume it stores the result, flags label and calls probeServer with nulls, false
 * and itself.
 */
package app.vpn.core;

import suspending.ContinuationBase;

public final class ProbeServerContinuation extends ContinuationBase {
    public Object savedSource;
    public Object savedTarget;
    public Object savedValue;
    public boolean savedFlag;
    public int label;
    public Object result;
    public String savedHost;
    public String savedKey;
    public final ConnectionManager owner;

    public ProbeServerContinuation(ConnectionManager owner, ContinuationBase continuationBase) {
        super(continuationBase);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sign bit marks the call as resumed from a suspension
        this.label |= Integer.MIN_VALUE;
        // The fixed false and nulls here are not read from savedFlag or the other fields.
        return owner.probeServer(null, null, false, this);
    }
}
