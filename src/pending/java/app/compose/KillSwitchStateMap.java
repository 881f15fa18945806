package app.compose;

import com.quavilia.android.domain.model.KillSwitchState;

import ui.ConnectionPhase;

/**
 * Lookup tables from enum position to a case number from 1 upward; 0 means unmapped.
 */
public abstract class KillSwitchStateMap {
    public static final int[] $SwitchMap$ui$ConnectionPhase;
    public static final int[] $SwitchMap$com$quavilia$android$domain$model$KillSwitchState;

    static {
        // ConnectionPhase ordinals are fixed indices here; each entry only touches the constant.
        int[] iArr = new int[ConnectionPhase.values().length];
        // The fixed indices reach 6, so the phase enum needs at least seven constants or class
        // setup fails.
        try {
            ConnectionPhase phase = ConnectionPhase.Disconnected;
            iArr[3] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            ConnectionPhase phase = ConnectionPhase.Disconnected;
            iArr[6] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            ConnectionPhase phase = ConnectionPhase.Disconnected;
            iArr[5] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            ConnectionPhase phase = ConnectionPhase.Disconnected;
            iArr[4] = 4;
        } catch (NoSuchFieldError unused) {
        }
        try {
            ConnectionPhase phase = ConnectionPhase.Disconnected;
            iArr[0] = 5;
        } catch (NoSuchFieldError unused) {
        }
        try {
            ConnectionPhase phase = ConnectionPhase.Disconnected;
            iArr[1] = 6;
        } catch (NoSuchFieldError unused) {
        }
        try {
            ConnectionPhase phase = ConnectionPhase.Disconnected;
            iArr[2] = 7;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$ui$ConnectionPhase = iArr;
        // A constant missing at run time throws NoSuchFieldError, which is swallowed, leaving its
        // slot 0.
        int[] iArr2 = new int[KillSwitchState.values().length];
        try {
            iArr2[KillSwitchState.ARMED.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr2[KillSwitchState.ALWAYS_ON_NOT_BLOCKING.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr2[KillSwitchState.OFF.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr2[KillSwitchState.UNKNOWN.ordinal()] = 4;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$com$quavilia$android$domain$model$KillSwitchState = iArr2;
    }
}
