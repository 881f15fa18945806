package app.ui;

import com.quavilia.android.domain.model.VpnConnectionState;

// Ordinal-to-case lookup tables for switches over connection states.
public abstract class VpnStateMapping {
    /**
     * Case numbers start at 1 because the array default of 0 marks constants with no case.
     */
    public static final int[] vpnStateCases;

    static {
        // The array is sized by the current constant count. Any constant not listed below keeps 0
        // and falls to a switch's default branch.
        int[] stateCases = new int[VpnConnectionState.values().length];
        // Each store has its own guard, so a constant missing at run time (NoSuchFieldError) drops
        // only its own case.
        try {
            stateCases[VpnConnectionState.DISCONNECTED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            stateCases[VpnConnectionState.CONNECTING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            stateCases[VpnConnectionState.CONNECTED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            stateCases[VpnConnectionState.DISCONNECTING.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            stateCases[VpnConnectionState.RECONNECTING.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            stateCases[VpnConnectionState.ERROR.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        vpnStateCases = stateCases;
        // This table uses fixed positions instead of ordinal() calls, so ConnectionState needs at
        // least seven constants, and reordering them changes which case each one hits. Positions 3
        // and 4 map to cases 5 and 4.
        int[] statusCases = new int[ConnectionState.values().length];
        try {
            statusCases[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            statusCases[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            statusCases[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            statusCases[4] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            statusCases[3] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            statusCases[5] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            statusCases[6] = 7;
        } catch (NoSuchFieldError e) {}
    }
}
