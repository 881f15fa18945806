package app.compose;

import core.Function;
import core.UnitValue;

import functions.Action;
import functions.SuspendFunction2;
import functions.ValueCallback;

import runtime.Composer;
import runtime.ComposerSetters;

import app.screens.AppScreens;

/**
 * Re-runs one of two screens with the same captured arguments; the constructor used sets the
 * variant.
 */
public final class ScreenContent implements SuspendFunction2 {
    public final int variant;
    public final HomeModel owner;
    public final Action onConnect;
    public final Action onDisconnect;
    public final Action onRetry;
    public final Action onSettings;
    public final Action onSelect;
    public final Action onDismiss;
    public final Function content;
    public final int changedFlags;

    /**
     * Variant 0: the seventh action is kept in content and passed last to ConnectionStatusCard.
     */
    public ScreenContent(HomeModel homeModel, Action action, Action action2, Action action3, Action action4, Action action5, Action action6, Action action7, int changedFlags) {
        this.variant = 0;
        this.owner = homeModel;
        this.onConnect = action;
        this.onDisconnect = action2;
        this.onRetry = action3;
        this.onSettings = action4;
        this.onSelect = action5;
        this.onDismiss = action6;
        this.content = action7;
        this.changedFlags = changedFlags;
    }

    /**
     * Variant 1: the callback is kept in content and passed fifth to ConnectionPanel.
     */
    public ScreenContent(HomeModel homeModel, Action action, Action action2, Action action3, ValueCallback valueCallback, Action action4, Action action5, Action action6, int changedFlags) {
        this.variant = 1;
        this.owner = homeModel;
        this.onConnect = action;
        this.onDisconnect = action2;
        this.onRetry = action3;
        this.content = valueCallback;
        this.onSettings = action4;
        this.onSelect = action5;
        this.onDismiss = action6;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (variant) {
            case 0:
                HomeModel homeModel = owner;
                Action action = onConnect;
                Action action2 = onDisconnect;
                Action action3 = onRetry;
                // This cast holds only because the variant 0 constructor stored an Action here.
                Action action4 = (Action) content;
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // Bit 0 is added to the flags captured at the first call, marking this as a forced
                // re-run.
                int flags = ComposerSetters.updateChangedFlags(changedFlags | 1);
                AppScreens.ConnectionStatusCard(homeModel, action, action2, action3, onSettings, onSelect, onDismiss, action4, composer, flags);
                break;
            default:
                HomeModel homeModel2 = owner;
                Action action5 = onConnect;
                Action action6 = onDisconnect;
                Action action7 = onRetry;
                // This cast holds only because the variant 1 constructor stored a ValueCallback
                // here.
                ValueCallback valueCallback = (ValueCallback) content;
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                int flags2 = ComposerSetters.updateChangedFlags(changedFlags | 1);
                AppScreens.ConnectionPanel(homeModel2, action5, action6, action7, valueCallback, onSettings, onSelect, onDismiss, composer2, flags2);
                break;
        }
        return UnitValue.INSTANCE;
    }
}
