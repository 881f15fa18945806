/*
 * Suspendable block that takes a WireGuard tunnel down: create copies the captured service and
 * tunnel into a new instance for a completion, invoke runs it with Unit, and invokeSuspend asks
 * the service's GoBackend to set the tunnel to DOWN.
 */
package app.vpn.core;

import com.quavilia.android.service.QuaviLiaService;
import com.wireguard.android.backend.GoBackend;
import com.wireguard.android.backend.Tunnel;

import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class StopTunnelLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final QuaviLiaService service;
    public final WireGuardTunnel tunnel;

    public StopTunnelLambda(QuaviLiaService service, WireGuardTunnel wireGuardTunnel, Continuation continuation) {
        super(2, continuation);
        this.service = service;
        this.tunnel = wireGuardTunnel;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The incoming value is ignored; only the captured fields carry over.
        return new StopTunnelLambda(service, tunnel, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((StopTunnelLambda) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            // A failure delivered on resume is thrown before the backend is touched.
            ResultKt.throwOnFailure(result);
            GoBackend goBackend = service.backend;
            if (goBackend != null) {
                // The config is null here, unlike the UP call in StartTunnelLambda.
                return goBackend.setState(tunnel, Tunnel.State.DOWN, null);
            }
            // A missing backend ends the block with null, not an error.
            return null;
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
