/*
 * Six VPN connection states, each with a display name that is its constant name in title case;
 * getEntries returns them in declaration order.
 */
package com.quavilia.android.domain.model;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum VpnConnectionState {
    DISCONNECTED("Disconnected"),
    CONNECTING("Connecting"),
    CONNECTED("Connected"),
    DISCONNECTING("Disconnecting"),
    RECONNECTING("Reconnecting"),
    ERROR("Error");

    /**
     * Built once from values(), so each getEntries call returns the same list.
     */
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String displayName;

    VpnConnectionState(String displayName) {
        this.displayName = displayName;
    }

    public final String getDisplayName() { return displayName; }

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
