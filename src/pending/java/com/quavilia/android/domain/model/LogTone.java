package com.quavilia.android.domain.model;

import enums.EnumEntries;

import helpers.EnumEntryHelper;

public enum LogTone {
    OK,
    PENDING,
    WARN,
    ERROR;

    /**
     * Built once from values(); entries run OK, PENDING, WARN, ERROR in that order.
     */
    private static final EnumEntries $ENTRIES = EnumEntryHelper.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
