package com.quavilia.android.domain.model;

import enums.EnumEntries;

import helpers.EnumEntryHelper;

public enum SplitTunnelMode {
    BYPASS,
    ONLY;

    /**
     * Built once from values(); adding a mode changes this list and its order.
     */
    private static final EnumEntries $ENTRIES = EnumEntryHelper.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
