/*
 * Server regions, each with a display name that can differ from its constant name; getEntries
 * returns them in declaration order.
 */
package com.quavilia.android.domain.model;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum ServerRegion {
    AMERICAS("Americas"),
    /**
     * Shown as "Europe & Middle East", wider than the constant name.
     */
    EUROPE("Europe & Middle East"),
    ASIA_PACIFIC("Asia Pacific");

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String displayName;

    ServerRegion(String displayName) {
        this.displayName = displayName;
    }

    public final String getDisplayName() { return displayName; }

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
