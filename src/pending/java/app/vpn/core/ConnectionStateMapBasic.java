/*
 * Builds a table from VpnConnectionState ordinals to case numbers: CONNECTED to 1, DISCONNECTED to
 * 2, ERROR to 3, and every other state to 0.
 */
package app.vpn.core;

import com.quavilia.android.domain.model.VpnConnectionState;

// Maps connection state ordinals to switch case indices
public abstract class ConnectionStateMapBasic {
    public static final int[] $SwitchMap$com$quavilia$android$domain$model$VpnConnectionState;

    static {
        int[] mapping = new int[VpnConnectionState.values().length];
        // NoSuchFieldError means that constant is absent from the enum at runtime; its entry is
        // skipped and stays 0.
        try {
            mapping[VpnConnectionState.CONNECTED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[VpnConnectionState.DISCONNECTED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[VpnConnectionState.ERROR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$quavilia$android$domain$model$VpnConnectionState = mapping;
    }
}
