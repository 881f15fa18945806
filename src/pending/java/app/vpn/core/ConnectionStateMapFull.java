/*
 * Builds a table from VpnConnectionState ordinals to case numbers 1 through 5 for CONNECTED,
 * CONNECTING, RECONNECTING, DISCONNECTING and ERROR; any other state keeps 0.
 */
package app.vpn.core;

import com.quavilia.android.domain.model.VpnConnectionState;

// Maps connection state ordinals to switch case indices
public abstract class ConnectionStateMapFull {
    public static final int[] $SwitchMap$com$quavilia$android$domain$model$VpnConnectionState;

    static {
        // Sized by the enum's own count, so every ordinal indexes in range.
        int[] mapping = new int[VpnConnectionState.values().length];
        // A constant absent at runtime throws NoSuchFieldError and is left out, while the others
        // still map.
        try {
            mapping[VpnConnectionState.CONNECTED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[VpnConnectionState.CONNECTING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[VpnConnectionState.RECONNECTING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[VpnConnectionState.DISCONNECTING.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[VpnConnectionState.ERROR.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$quavilia$android$domain$model$VpnConnectionState = mapping;
    }
}
