package app.compose;

import core.UnitValue;

import functions.Action;
import functions.SuspendFunction2;
import functions.ValueCallback;

import runtime.Composer;
import runtime.ComposerSetters;

import app.screens.AppScreens;

/**
 * Re-runs ServerSection with the same captured model, flag and callbacks.
 */
public final class ToggleContent implements SuspendFunction2 {
    public final HomeModel owner;
    public final boolean enabled;
    public final ValueCallback content;
    public final Action onChange;
    public final Action onDone;
    public final int changedFlags;

    public ToggleContent(HomeModel homeModel, boolean enabled, ValueCallback valueCallback, Action action, Action action2, int changedFlags) {
        this.owner = homeModel;
        this.enabled = enabled;
        this.content = valueCallback;
        this.onChange = action;
        this.onDone = action2;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        HomeModel homeModel = owner;
        boolean z = enabled;
        ValueCallback valueCallback = content;
        Action action = onChange;
        Action action2 = onDone;
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Bit 0 is added to the flags captured at the first call before they are passed on.
        int flags = ComposerSetters.updateChangedFlags(changedFlags | 1);
        AppScreens.ServerSection(homeModel, z, valueCallback, action, action2, composer, flags);
        return UnitValue.INSTANCE;
    }
}
