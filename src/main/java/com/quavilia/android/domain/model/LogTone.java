/*
 * Four log tones, OK through ERROR; getEntries returns them in declaration order from a list built
 * at class load.
 */
package com.quavilia.android.domain.model;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum LogTone {
    OK,
    PENDING,
    WARN,
    ERROR;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
