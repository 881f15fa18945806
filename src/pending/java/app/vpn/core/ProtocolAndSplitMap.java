/*
 * Builds two tables from enum ordinals to case numbers: VpnProtocol WIREGUARD, STEALTH and AUTO
 * map to 1, 2 and 3, and SplitTunnelMode BYPASS and ONLY map to 1 and 2; unlisted constants keep
 * 0.
 */
package app.vpn.core;

import com.quavilia.android.domain.model.SplitTunnelMode;
import com.quavilia.android.domain.model.VpnProtocol;

// Maps protocol and split tunnel mode ordinals to switch case indices
public abstract class ProtocolAndSplitMap {
    public static final int[] $SwitchMap$com$quavilia$android$domain$model$VpnProtocol;
    public static final int[] $SwitchMap$com$quavilia$android$domain$model$SplitTunnelMode;

    static {
        int[] protocolMapping = new int[VpnProtocol.values().length];
        // A constant missing from the enum at runtime raises NoSuchFieldError; the catch skips it
        // so the rest still map.
        try {
            protocolMapping[VpnProtocol.WIREGUARD.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            protocolMapping[VpnProtocol.STEALTH.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            protocolMapping[VpnProtocol.AUTO.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$quavilia$android$domain$model$VpnProtocol = protocolMapping;
        // A separate array, sized by SplitTunnelMode's own count.
        int[] splitMapping = new int[SplitTunnelMode.values().length];
        try {
            splitMapping[SplitTunnelMode.BYPASS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            splitMapping[SplitTunnelMode.ONLY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$quavilia$android$domain$model$SplitTunnelMode = splitMapping;
    }
}
