/*
 * Maps recognised intent actions to VPN commands and publishes them on a process-wide StateFlow.
 * handleIntent stores the command in stateFlow, observers read the read-only stateWrapper, and
 * clearPending resets the value to null. A StateFlow keeps only its latest value, so a second
 * intent that arrives before clearPending replaces the first command. A null intent, a missing
 * action or an unknown action returns without touching the state.
 */
package app.nav;

import android.content.Intent;
import kotlin.text.StringsKt;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public abstract class VpnIntentRouter {
    public static final MutableStateFlow stateFlow = StateFlowKt.MutableStateFlow(null);
    public static final StateFlow stateWrapper = FlowKt.asStateFlow(stateFlow);

    public static void handleIntent(final Intent intent) {
        VpnCommand command;
        final String action = intent != null ? intent.getAction() : null;
        if (action == null) {
            return;
        }
        // The hash code only narrows the choice; each case still compares the full string, so a
        // different action with the same hash returns early.
        switch (action.hashCode()) {
            case -290452770:
                if (!action.equals("com.quavilia.android.action.CONNECT")) {
                    return;
                }
                command = ConnectAction.INSTANCE;
                break;
            case 1480724348:
                if (!action.equals("com.quavilia.android.action.CONNECT_TO")) {
                    return;
                }

                final String hostnameExtra = intent.getStringExtra("hostname");
                command = null;
                // A missing or blank hostname leaves command null, so the state is set to null and
                // any pending command is dropped instead of kept.
                if (hostnameExtra != null) {
                    final String hostname = StringsKt.isBlank(hostnameExtra) ? null : hostnameExtra;
                    if (hostname != null) {
                        command = new ConnectToAction(hostname);
                    }
                }
                break;
            case -1508207096:
                if (!action.equals("com.quavilia.android.action.DISCONNECT")) {
                    return;
                }
                command = DisconnectAction.INSTANCE;
                break;
            default:
                return;
        }
        stateFlow.setValue(command);
    }

    /** Drops the command once it has been handled, so it runs only once. */
    public static void clearPending() {
        stateFlow.setValue(null);
    }
}
