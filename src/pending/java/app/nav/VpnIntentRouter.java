package app.nav;

import android.content.Intent;
import u7.StringUtils;
import app.vpn.coroutines.Flows;
import app.vpn.coroutines.MutableStateFlow;
import app.vpn.coroutines.StateFlowWrapper;

public abstract class VpnIntentRouter {
    public static final MutableStateFlow stateFlow = Flows.createStateFlow(null);
    public static final StateFlowWrapper stateWrapper = new StateFlowWrapper(stateFlow);

    /**
     * Publishes a VpnCommand for a known intent action. A null intent, a null action or an unknown
     * action leaves stateFlow unchanged.
     */
    public static void handleIntent(final Intent intent) {
        VpnCommand command;
        final String action = intent != null ? intent.getAction() : null;
        if (action == null) {
            return;
        }
        // The hash only preselects a case. Each case still checks equals, because other strings
        // can share a hash.
        switch (action.hashCode()) {
            case -506774294:
                if (!action.equals("com.quavilia.android.action.CONNECT")) {
                    return;
                }
                command = ConnectAction.INSTANCE;
                break;
            case -502853136:
                if (!action.equals("com.quavilia.android.action.CONNECT_TO")) {
                    return;
                }

                final String stringExtra = intent.getStringExtra("hostname");
                // A missing or blank hostname publishes null, which replaces any earlier command.
                command = null;
                if (stringExtra != null) {
                    final String str = StringUtils.isBlank(stringExtra) ? null : stringExtra;
                    if (str != null) {
                        command = new ConnectToAction(str);
                    }
                }
                break;
            case 803182716:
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
}
