/*
 * Selectable VPN protocols, each with a user-facing label; getEntries returns them in declaration
 * order, AUTO first.
 */
package com.quavilia.android.domain.model;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum VpnProtocol {
    AUTO("Auto"),
    WIREGUARD("WireGuard"),
    STEALTH("Stealth");

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * Display text differs from name() in case, for example WIREGUARD becomes "WireGuard".
     */
    private final String label;

    VpnProtocol(String label) {
        this.label = label;
    }

    public final String getLabel() { return label; }

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
