package com.quavilia.android.domain.model;

import enums.EnumEntries;

import helpers.EnumEntryHelper;

public enum ServerCategory {
    ALL,
    FAVOURITES,
    STANDARD,
    DEDICATED;

    /**
     * Built once from values(); ALL stays first as long as it is declared first.
     */
    private static final EnumEntries $ENTRIES = EnumEntryHelper.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
