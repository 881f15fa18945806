/*
 * Four kill-switch states with no extra data; getEntries returns a list built once from values()
 * in declaration order.
 */
package com.quavilia.android.domain.model;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum KillSwitchState {
    ARMED,
    ALWAYS_ON_NOT_BLOCKING,
    OFF,
    UNKNOWN;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
