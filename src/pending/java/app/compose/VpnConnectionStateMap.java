/*
 * Builds a lookup array at class load mapping VpnConnectionState ordinals to case numbers:
 * CONNECTED to 1, DISCONNECTED to 2, ERROR to 3, and every other state to 0.
 */
package app.compose;

import com.quavilia.android.domain.model.VpnConnectionState;

public abstract class VpnConnectionStateMap {
    public static final int[] $SwitchMap$com$quavilia$android$domain$model$VpnConnectionState;

    static {
        int[] mapping = new int[VpnConnectionState.values().length];
        // Each entry sits in its own try block, so a NoSuchFieldError for one constant leaves the
        // other entries set.
        try {
            mapping[VpnConnectionState.CONNECTED.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            mapping[VpnConnectionState.DISCONNECTED.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            mapping[VpnConnectionState.ERROR.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$com$quavilia$android$domain$model$VpnConnectionState = mapping;
    }
}
