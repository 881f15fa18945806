package app.compose;

import core.UnitValue;

import functions.Action;
import functions.SuspendFunction2;
import functions.ValueCallback;

import runtime.Composer;
import runtime.ComposerSetters;

import app.screens.AppScreens;

import app.ui.ThemeTokens;

/**
 * Re-runs HomeContent with the theme tokens and eleven captured arguments.
 */
public final class SettingsContent implements SuspendFunction2 {
    public final HomeModel owner;
    public final ThemeTokens serverInfo;
    public final Action onConnect;
    public final Action onDisconnect;
    public final Action onRetry;
    public final ValueCallback protocol;
    public final Action onSelect;
    public final Action onDismiss;
    public final Action onToggle;
    public final Action onSave;
    public final Action content;

    /**
     * The changedFlags argument is not stored.
     */
    public SettingsContent(HomeModel homeModel, ThemeTokens themeTokens, Action action, Action action2, Action action3, ValueCallback valueCallback, Action action4, Action action5, Action action6, Action action7, Action action8, int changedFlags) {
        this.owner = homeModel;
        this.serverInfo = themeTokens;
        this.onConnect = action;
        this.onDisconnect = action2;
        this.onRetry = action3;
        this.protocol = valueCallback;
        this.onSelect = action4;
        this.onDismiss = action5;
        this.onToggle = action6;
        this.onSave = action7;
        this.content = action8;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        HomeModel homeModel = owner;
        ThemeTokens themeTokens = serverInfo;
        Action action = onConnect;
        Action action2 = onDisconnect;
        Action action3 = onRetry;
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Flags are built from 1 alone, so no flags captured at the first call are forwarded.
        int flags = ComposerSetters.updateChangedFlags(1);
        AppScreens.HomeContent(homeModel, themeTokens, action, action2, action3, protocol, onSelect, onDismiss, onToggle, onSave, content, composer, flags);
        return UnitValue.INSTANCE;
    }
}
