/*
 * Suspendable block that brings a WireGuard tunnel up: create copies the captured service, tunnel
 * and config into a new instance bound to a completion, invoke builds one and runs it with Unit,
 * and invokeSuspend asks the service's GoBackend to set the tunnel to UP with the config.
 */
package app.vpn.core;

import com.quavilia.android.service.QuaviLiaService;
import com.wireguard.android.backend.GoBackend;
import com.wireguard.android.backend.Tunnel;
import com.wireguard.config.Config;

import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class StartTunnelLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Config config;
    public final QuaviLiaService service;
    public final WireGuardTunnel tunnel;

    public StartTunnelLambda(QuaviLiaService service, WireGuardTunnel wireGuardTunnel, Config config, Continuation continuation) {
        // Arity 2 matches the scope and completion that invoke takes.
        super(2, continuation);
        this.service = service;
        this.tunnel = wireGuardTunnel;
        this.config = config;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new StartTunnelLambda(service, tunnel, config, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((StartTunnelLambda) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            // A failed result delivered on resume is thrown here, before any backend call.
            ResultKt.throwOnFailure(result);
            GoBackend goBackend = service.backend;
            if (goBackend != null) {
                return goBackend.setState(tunnel, Tunnel.State.UP, config);
            }
            // With no backend the block finishes with null instead of failing.
            return null;
        } catch (Throwable error) {
            // Checked exceptions from setState pass through with their own type.
            throw rethrow(error);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
