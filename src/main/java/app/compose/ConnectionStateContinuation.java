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

import kotlin.coroutines.intrinsics.CoroutineSingletons;



/**
 * One class serves two six-argument combiners, picked by variant. state, stage and extraInfo hold
 * different types in each variant.
 */
public final class ConnectionStateContinuation extends SuspendLambda implements Function6<Object, Object, Object, Object, Object, Object, Object> {
    public ServerInfo serverInfo;
    public boolean enabled;
    public Object state;
    public Object stage;
    public Object extraInfo;
    public final int variant;

    public ConnectionStateContinuation(int variant, Continuation completion) {
        super(6, completion);
        this.variant = variant;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, Object obj6) {
        // Each call builds a fresh instance, so separate combinations never share these fields.
        switch (variant) {
            case 0:
                {
                    VpnConnectionState vpnConnectionState = (VpnConnectionState) obj;
                    boolean booleanValue = ((Boolean) obj2).booleanValue();
                    ConnectStage connectStage = (ConnectStage) obj3;
                    ServerInfo serverInfo = (ServerInfo) obj4;
                    ServerInfo serverInfo2 = (ServerInfo) obj5;
                    Continuation continuation = (Continuation) obj6;
                    ConnectionStateContinuation connectionStateContinuation = new ConnectionStateContinuation(0, continuation);
                    connectionStateContinuation.state = vpnConnectionState;
                    connectionStateContinuation.enabled = booleanValue;
                    connectionStateContinuation.stage = connectStage;
                    connectionStateContinuation.serverInfo = serverInfo;
                    connectionStateContinuation.extraInfo = serverInfo2;
                    return connectionStateContinuation.invokeSuspend(Unit.INSTANCE);
                }
            // Any variant other than 0 takes the server, settings and status layout.
            default:
                {
                    ServerInfo serverInfo3 = (ServerInfo) obj;
                    AppSettings appSettings = (AppSettings) obj2;
                    Object vpnStatus = obj3;
                    boolean booleanValue2 = ((Boolean) obj4).booleanValue();
                    VpnProtocol vpnProtocol = (VpnProtocol) obj5;
                    Continuation continuation2 = (Continuation) obj6;
                    ConnectionStateContinuation connectionStateContinuation2 = new ConnectionStateContinuation(1, continuation2);
                    connectionStateContinuation2.serverInfo = serverInfo3;
                    connectionStateContinuation2.state = appSettings;
                    connectionStateContinuation2.stage = vpnStatus;
                    connectionStateContinuation2.enabled = booleanValue2;
                    connectionStateContinuation2.extraInfo = vpnProtocol;
                    return connectionStateContinuation2.invokeSuspend(Unit.INSTANCE);
                }
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (variant) {
            case 0:
                {
                    // Nothing here ever suspends; the array is returned at once.
                    CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                    // A failed resume value is rethrown before any field is read.
                    ResultKt.throwOnFailure(obj);
                    // Array order is state, enabled, stage, server, second server; position is the
                    // only key, so reordering changes what each slot means.
                    return new Object[]{(VpnConnectionState) state, enabled, (ConnectStage) stage, serverInfo, (ServerInfo) extraInfo};
                }
            default:
                {
                    CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultKt.throwOnFailure(obj);
                    // Array order is server, settings, status, enabled, protocol; position is the
                    // only key to each value.
                    return new Object[]{serverInfo, (AppSettings) state, stage, Boolean.valueOf(enabled), (VpnProtocol) extraInfo};
                }
        }
    }
}
