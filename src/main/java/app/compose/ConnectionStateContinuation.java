/*
 * Packs the arguments of a six-argument suspend lambda into an Object array, in one of two layouts
 * chosen by variant, so several values can travel as one combined element. invoke builds a fresh
 * instance carrying the same variant, copies the five value arguments into that instance's fields,
 * and calls invokeSuspend on it at once. invokeSuspend reads those fields back into the array for
 * its variant. The fields are shared by both layouts but hold different kinds of values in each.
 */
package app.compose;

import com.quavilia.android.domain.model.AppSettings;
import com.quavilia.android.domain.model.ConnectStage;
import com.quavilia.android.domain.model.ServerInfo;
import com.quavilia.android.domain.model.VpnConnectionState;
import com.quavilia.android.domain.model.VpnProtocol;

import kotlin.ResultKt;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function6;

import kotlin.coroutines.jvm.internal.SuspendLambda;



public final class ConnectionStateContinuation extends SuspendLambda implements Function6<Object, Object, Object, Object, Object, Object, Object> {
    public ServerInfo serverInfo;
    public boolean enabled;
    public Object state;
    public Object stage;
    public Object extraInfo;
    /**
     * Chosen at construction and copied into every instance built by invoke; 0 selects the
     * connection-state layout and any other value selects the settings layout.
     */
    public final int variant;

    public ConnectionStateContinuation(int variant, Continuation completion) {
        super(6, completion);
        this.variant = variant;
    }

    /**
     * The receiving instance only acts as a factory; its own fields are never written, so one
     * instance can be invoked repeatedly without values leaking between calls.
     */
    @Override
    public final Object invoke(Object first, Object second, Object third, Object fourth, Object fifth, Object completion) {
        switch (variant) {
            case 0:
                {
                    VpnConnectionState vpnConnectionState = (VpnConnectionState) first;
                    // The second argument is unboxed here, so a null Boolean fails with a
                    // NullPointerException before any instance is built.
                    boolean reconnecting = ((Boolean) second).booleanValue();
                    ConnectStage connectStage = (ConnectStage) third;
                    ServerInfo serverInfo = (ServerInfo) fourth;
                    ServerInfo pendingServer = (ServerInfo) fifth;
                    Continuation continuation = (Continuation) completion;
                    ConnectionStateContinuation connectionStateContinuation = new ConnectionStateContinuation(0, continuation);
                    connectionStateContinuation.state = vpnConnectionState;
                    connectionStateContinuation.enabled = reconnecting;
                    connectionStateContinuation.stage = connectStage;
                    connectionStateContinuation.serverInfo = serverInfo;
                    connectionStateContinuation.extraInfo = pendingServer;
                    return connectionStateContinuation.invokeSuspend(Unit.INSTANCE);
                }
            default:
                {
                    ServerInfo serverInfo = (ServerInfo) first;
                    AppSettings appSettings = (AppSettings) second;
                    // In this layout the third argument is stored untyped and the fourth is the
                    // Boolean, the reverse of variant 0, where the second is the Boolean.
                    boolean autoSwitched = ((Boolean) fourth).booleanValue();
                    VpnProtocol vpnProtocol = (VpnProtocol) fifth;
                    Continuation continuation = (Continuation) completion;
                    ConnectionStateContinuation connectionStateContinuation = new ConnectionStateContinuation(1, continuation);
                    connectionStateContinuation.serverInfo = serverInfo;
                    // The state and stage fields are reused for the settings and the third
                    // argument, so their names say nothing about what this layout holds.
                    connectionStateContinuation.state = appSettings;
                    connectionStateContinuation.stage = third;
                    connectionStateContinuation.enabled = autoSwitched;
                    connectionStateContinuation.extraInfo = vpnProtocol;
                    return connectionStateContinuation.invokeSuspend(Unit.INSTANCE);
                }
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (variant) {
            case 0:
                {
                    // Nothing here ever suspends; the array is returned at once.
                    // A failed resume value is rethrown before any field is read.
                    ResultKt.throwOnFailure(result);
                    // Array order matches argument order, e.g. (CONNECTED, true, s, a, b) yields
                    // [CONNECTED, true, s, a, b], with the boolean autoboxed.
                    return new Object[]{state, enabled, stage, serverInfo, extraInfo};
                }
            default:
                {
                    ResultKt.throwOnFailure(result);
                    // Here the Boolean lands at index 3 although it was the fourth argument, e.g.
                    // (a, settings, x, false, p) yields [a, settings, x, false, p].
                    return new Object[]{serverInfo, state, stage, Boolean.valueOf(enabled), extraInfo};
                }
        }
    }
}
