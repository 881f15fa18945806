/*
 * Builds two lookup arrays at class load that turn enum ordinals into small case numbers for
 * switch statements: one indexed by ConnectionPhase and one by KillSwitchState. Ordinals left
 * unassigned stay 0.
 */
package app.compose;

import com.quavilia.android.domain.model.KillSwitchState;

import ui.ConnectionPhase;

public abstract class KillSwitchStateMap {
    public static final int[] $SwitchMap$ui$ConnectionPhase;
    public static final int[] $SwitchMap$com$quavilia$android$domain$model$KillSwitchState;

    static {
        // ConnectionPhase ordinals are fixed indices here.
        int[] phaseMapping = new int[ConnectionPhase.values().length];
        // Case numbers follow the order of assignment, so phase index 3 maps to 1, index 6 to 2,
        // and index 2 last to 7.
        try {
            phaseMapping[3] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            phaseMapping[6] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            phaseMapping[5] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            phaseMapping[4] = 4;
        } catch (NoSuchFieldError unused) {
        }
        try {
            phaseMapping[0] = 5;
        } catch (NoSuchFieldError unused) {
        }
        try {
            phaseMapping[1] = 6;
        } catch (NoSuchFieldError unused) {
        }
        try {
            phaseMapping[2] = 7;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$ui$ConnectionPhase = phaseMapping;
        // This table uses the enum constants' real ordinals, unlike the phase table above.
        int[] killSwitchMapping = new int[KillSwitchState.values().length];
        try {
            // A missing constant raises NoSuchFieldError, which is swallowed so the remaining
            // entries are still filled.
            killSwitchMapping[KillSwitchState.ARMED.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            killSwitchMapping[KillSwitchState.ALWAYS_ON_NOT_BLOCKING.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            killSwitchMapping[KillSwitchState.OFF.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            // UNKNOWN maps to case 4; any KillSwitchState not listed maps to 0.
            killSwitchMapping[KillSwitchState.UNKNOWN.ordinal()] = 4;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$com$quavilia$android$domain$model$KillSwitchState = killSwitchMapping;
    }
}
