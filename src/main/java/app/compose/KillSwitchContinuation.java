/*
 * Collects five values (public IP, connection time, network availability, kill-switch state and
 * reconnect attempt) from a six-argument suspend lambda into one Object array. invoke casts and
 * unboxes the arguments, stores them on a new instance, and runs invokeSuspend immediately, which
 * returns the array without suspending.
 */
package app.compose;

import com.quavilia.android.domain.model.KillSwitchState;

import kotlin.ResultKt;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function6;

import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class KillSwitchContinuation extends SuspendLambda implements Function6<Object, Object, Object, Object, Object, Object, Object> {
    public String publicIp;
    public Object connectedAt;
    public boolean networkAvailable;
    public KillSwitchState killSwitchState;
    public int reconnectAttempt;

    public KillSwitchContinuation(Continuation continuation) {
        super(6, continuation);
    }

    /**
     * Each call builds its own instance, so the receiver's fields stay untouched and concurrent
     * calls do not share state.
     */
    @Override
    public final Object invoke(Object publicIp, Object connectedAt, Object networkAvailable, Object killSwitch, Object reconnectAttempt, Object completion) {
        String ip = (String) publicIp;
        // Unboxing means a null network-availability value throws NullPointerException here.
        boolean online = ((Boolean) networkAvailable).booleanValue();
        KillSwitchState killSwitchState = (KillSwitchState) killSwitch;
        // Any boxed Number is accepted and truncated to int, e.g. a Long 3 becomes 3; it is boxed
        // back as an Integer in the result.
        int attempt = ((Number) reconnectAttempt).intValue();
        Continuation continuation = (Continuation) completion;
        KillSwitchContinuation killSwitchContinuation = new KillSwitchContinuation(continuation);
        killSwitchContinuation.publicIp = ip;
        killSwitchContinuation.connectedAt = connectedAt;
        killSwitchContinuation.networkAvailable = online;
        killSwitchContinuation.killSwitchState = killSwitchState;
        killSwitchContinuation.reconnectAttempt = attempt;
        return killSwitchContinuation.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Returns the array only after confirming the resume value is not a failure.
        ResultKt.throwOnFailure(result);
        // Order is public IP, connected-at time, network available, kill-switch state, reconnect
        // attempt; readers rely on these positions.
        return new Object[]{publicIp, connectedAt, networkAvailable, killSwitchState, Integer.valueOf(reconnectAttempt)};
    }
}
