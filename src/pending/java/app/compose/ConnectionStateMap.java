/*
 * Builds, at class load, a lookup array that turns a VpnConnectionState ordinal into a small case
 * number for switch statements. Ordinals not assigned stay 0, which a caller's switch would treat
 * as no matching case.
 */
package app.compose;

import com.quavilia.android.domain.model.VpnConnectionState;

import ui.ConnectionPhase;

public abstract class ConnectionStateMap {
    public static final int[] $SwitchMap$ui$ConnectionPhase;

    static {
        // The ConnectionPhase table is filled using fixed indices 0 to 6 rather than enum
        // constants.
        int[] phaseMapping = new int[ConnectionPhase.values().length];
        try {
            // Each assignment is wrapped separately so a NoSuchFieldError from one entry leaves
            // the others in place.
            phaseMapping[3] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            phaseMapping[1] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            phaseMapping[2] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            phaseMapping[4] = 4;
        } catch (NoSuchFieldError unused) {
        }
        try {
            phaseMapping[0] = 5;
        } catch (NoSuchFieldError unused) {
        }
        try {
            phaseMapping[6] = 6;
        } catch (NoSuchFieldError unused) {
        }
        try {
            phaseMapping[5] = 7;
        } catch (NoSuchFieldError unused) {
        }
        // The ConnectionPhase table above is not kept; the field holds the VpnConnectionState table.
        int[] stateMapping = new int[VpnConnectionState.values().length];
        // Case numbers follow this order: CONNECTING maps to 1, RECONNECTING to 2, DISCONNECTED to
        // 3; every other state maps to 0.
        try {
            stateMapping[VpnConnectionState.CONNECTING.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            stateMapping[VpnConnectionState.RECONNECTING.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            stateMapping[VpnConnectionState.DISCONNECTED.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }
        // The public field is named after ConnectionPhase but is indexed by VpnConnectionState
        // ordinals.
        $SwitchMap$ui$ConnectionPhase = stateMapping;
    }
}
