/*
 * Server list categories, ALL first; getEntries returns a list of them built once in declaration
 * order.
 */
package com.quavilia.android.domain.model;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum ServerCategory {
    ALL,
    FAVOURITES,
    STANDARD,
    DEDICATED;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
