/*
 * Builds a lookup array at class load mapping VpnProtocol ordinals to case numbers: STEALTH to 1,
 * WIREGUARD to 2, AUTO to 3, and any other protocol to 0.
 */
package app.compose;

import com.quavilia.android.domain.model.VpnProtocol;

public abstract class VpnProtocolMap {
    public static final int[] $SwitchMap$com$quavilia$android$domain$model$VpnProtocol;

    static {
        int[] mapping = new int[VpnProtocol.values().length];
        // A NoSuchFieldError for one constant is swallowed and leaves that slot at 0.
        try {
            mapping[VpnProtocol.STEALTH.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            mapping[VpnProtocol.WIREGUARD.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            mapping[VpnProtocol.AUTO.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$com$quavilia$android$domain$model$VpnProtocol = mapping;
    }
}
