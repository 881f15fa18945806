package app.compose;

import com.quavilia.android.domain.model.VpnConnectionState;

import ui.ConnectionPhase;

/**
 * Despite its name, the field must be indexed by VpnConnectionState ordinals.
 */
public abstract class ConnectionStateMap {
    public static final int[] $SwitchMap$ui$ConnectionPhase;

    static {
        int[] iArr = new int[ConnectionPhase.values().length];
        // The fixed indices reach 6, so the phase enum needs at least seven constants or class
        // setup fails.
        try {
            iArr[3] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            ConnectionPhase phase = ConnectionPhase.Disconnected;
            iArr[1] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            ConnectionPhase phase = ConnectionPhase.Disconnected;
            iArr[2] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            ConnectionPhase phase = ConnectionPhase.Disconnected;
            iArr[4] = 4;
        } catch (NoSuchFieldError unused) {
        }
        try {
            ConnectionPhase phase = ConnectionPhase.Disconnected;
            iArr[0] = 5;
        } catch (NoSuchFieldError unused) {
        }
        try {
            ConnectionPhase phase = ConnectionPhase.Disconnected;
            iArr[6] = 6;
        } catch (NoSuchFieldError unused) {
        }
        try {
            ConnectionPhase phase = ConnectionPhase.Disconnected;
            iArr[5] = 7;
        } catch (NoSuchFieldError unused) {
        }
        // The ConnectionPhase table above is not kept; the field holds the VpnConnectionState table.
        int[] iArr2 = new int[VpnConnectionState.values().length];
        // CONNECTING, RECONNECTING and DISCONNECTED map to 1 to 3; every other state, CONNECTED
        // included, maps to 0.
        try {
            iArr2[VpnConnectionState.CONNECTING.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr2[VpnConnectionState.RECONNECTING.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr2[VpnConnectionState.DISCONNECTED.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$ui$ConnectionPhase = iArr2;
    }
}
