/*
 * Builds a lookup from ConnectionMode ordinal to a small case number used by switches. Ordinal 0
 * maps to 1, ordinal 3 maps to 2, and every other ordinal stays 0.
 */
package app.speedtest;

import app.vpn.ConnectionMode;

public abstract class ModeSwitchMap {
    public static final int[] $SwitchMap$app$vpn$ConnectionMode;

    // Maps ConnectionMode ordinals to switch case labels
    static {
        int[] map = new int[ConnectionMode.values().length];
        try {
            map[0] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[3] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$app$vpn$ConnectionMode = map;
    }
}
