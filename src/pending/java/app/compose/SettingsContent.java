/*
 * Keeps every argument of a HomeContent call in final fields and, when invoked with a composer,
 * calls HomeContent again with them in the same order. The changed argument is unboxed and thrown
 * away, and nothing checks whether the composer is skipping, so each invocation redraws the
 * content.
 */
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
    public final ThemeTokens themeTokens;
    public final Action onConnect;
    public final Action onDisconnect;
    public final Action onRetry;
    /**
     * The only ValueCallback among the captured arguments; it is passed sixth, between onRetry and
     * onSelect.
     */
    public final ValueCallback protocol;
    public final Action onSelect;
    public final Action onDismiss;
    public final Action onToggle;
    public final Action onSave;
    public final Action content;

    /**
     * The changedFlags argument is not stored.
     */
    public SettingsContent(HomeModel owner, ThemeTokens themeTokens, Action onConnect, Action onDisconnect, Action onRetry, ValueCallback protocol, Action onSelect, Action onDismiss, Action onToggle, Action onSave, Action content, int changedFlags) {
        this.owner = owner;
        // The tokens captured here are the ones reused, so a re-run draws with the first call's
        // tokens and does not read them from the composer again.
        this.themeTokens = themeTokens;
        this.onConnect = onConnect;
        this.onDisconnect = onDisconnect;
        this.onRetry = onRetry;
        this.protocol = protocol;
        this.onSelect = onSelect;
        this.onDismiss = onDismiss;
        this.onToggle = onToggle;
        this.onSave = onSave;
        this.content = content;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        Composer composer = (Composer) composerObject;
        ((Integer) changedObject).intValue();
        // Flags are built from 1 alone, so no flags captured at the first call are forwarded.
        int flags = ComposerSetters.updateChangedFlags(1);
        // The argument order must match HomeContent's parameters. The Action fields share one
        // type, so swapping two of them would still compile but would wire callbacks to the wrong
        // slots.
        AppScreens.HomeContent(owner, themeTokens, onConnect, onDisconnect, onRetry, protocol, onSelect, onDismiss, onToggle, onSave, content, composer, flags);
        // The unit value is the result; the real work is the HomeContent call above.
        return UnitValue.INSTANCE;
    }
}
