/*
 * Adapts a two-argument composable callback to one of two screen functions, chosen by variant:
 * ConnectionStatusCard or ConnectionPanel. Each constructor fixes the variant and stores the
 * owner, six actions, a content value and the changed flags. invoke casts the content to the type
 * its variant needs and forwards everything with the composer.
 */
package app.compose;

import core.Function;
import core.UnitValue;

import functions.Action;
import functions.SuspendFunction2;
import functions.ValueCallback;

import runtime.Composer;
import runtime.ComposerSetters;

import app.screens.AppScreens;

public final class ScreenContent implements SuspendFunction2 {
    /**
     * 0 is set only by the Action-content constructor and 1 only by the ValueCallback constructor,
     * so the casts in invoke match what was stored.
     */
    public final int variant;
    public final HomeModel owner;
    public final Action onConnect;
    public final Action onDisconnect;
    public final Action onRetry;
    public final Action onSettings;
    public final Action onSelect;
    public final Action onDismiss;
    /**
     * Typed as Function so it can hold either an Action or a ValueCallback.
     */
    public final Function content;
    public final int changedFlags;

    public ScreenContent(HomeModel owner, Action onConnect, Action onDisconnect, Action onRetry, Action onSettings, Action onSelect, Action onDismiss, Action content, int changedFlags) {
        this.variant = 0;
        this.owner = owner;
        this.onConnect = onConnect;
        this.onDisconnect = onDisconnect;
        this.onRetry = onRetry;
        this.onSettings = onSettings;
        this.onSelect = onSelect;
        this.onDismiss = onDismiss;
        this.content = content;
        this.changedFlags = changedFlags;
    }

    /**
     * Parameter order differs from the first constructor: content comes fifth here, between the
     * retry action and the settings action.
     */
    public ScreenContent(HomeModel owner, Action onConnect, Action onDisconnect, Action onRetry, ValueCallback content, Action onSettings, Action onSelect, Action onDismiss, int changedFlags) {
        this.variant = 1;
        this.owner = owner;
        this.onConnect = onConnect;
        this.onDisconnect = onDisconnect;
        this.onRetry = onRetry;
        this.content = content;
        this.onSettings = onSettings;
        this.onSelect = onSelect;
        this.onDismiss = onDismiss;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        switch (variant) {
            case 0:
                // This cast relies on variant 0 having been built with an Action content.
                Action contentAction = (Action) content;
                Composer composer = (Composer) composerObject;
                ((Integer) changedObject).intValue();
                // The low bit is forced on before updating, e.g. a stored 6 becomes 7 and a stored
                // 7 stays 7.
                int flags = ComposerSetters.updateChangedFlags(changedFlags | 1);
                AppScreens.ConnectionStatusCard(owner, onConnect, onDisconnect, onRetry, onSettings, onSelect, onDismiss, contentAction, composer, flags);
                break;
            default:
                ValueCallback valueCallback = (ValueCallback) content;
                Composer composer2 = (Composer) composerObject;
                ((Integer) changedObject).intValue();
                // Same flag rule as variant 0; only the target function and the content type
                // differ.
                int flags2 = ComposerSetters.updateChangedFlags(changedFlags | 1);
                AppScreens.ConnectionPanel(owner, onConnect, onDisconnect, onRetry, valueCallback, onSettings, onSelect, onDismiss, composer2, flags2);
                break;
        }
        return UnitValue.INSTANCE;
    }
}
