/*
 * Ordered connection stages, each with a step number and a display label; getEntries returns a
 * list built once from values() in declaration order.
 */
package com.quavilia.android.domain.model;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum ConnectStage {
    IDLE(0, "Idle"),
    PREPARING(1, "Finding server"),
    PROVISIONING(2, "Authenticating"),
    STARTING_TUNNEL(3, "Securing DNS"),
    /**
     * DONE reuses step 3, so the step alone cannot tell it from STARTING_TUNNEL; compare the
     * constant itself.
     */
    DONE(3, "Connected");

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int step;
    private final String label;

    ConnectStage(int step, String label) {
        this.step = step;
        this.label = label;
    }

    public final int getStep() { return step; }
    public final String getLabel() { return label; }

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
