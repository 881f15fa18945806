package app.compose;

import core.UnitValue;

import functions.Action;
import functions.SuspendFunction2;

import runtime.Composer;
import runtime.ComposerSetters;

import app.screens.AppScreens;

/**
 * Re-runs HomeScreen with the captured model, three actions and a size.
 */
public final class BadgeContent implements SuspendFunction2 {
    public final MainViewModel owner;
    public final Action onClick;
    public final Action onHover;
    public final Action content;
    public final float size;

    /**
     * The changedFlags argument is not stored.
     */
    public BadgeContent(MainViewModel mainViewModel, Action action, Action action2, Action action3, float f, int changedFlags) {
        this.owner = mainViewModel;
        this.onClick = action;
        this.onHover = action2;
        this.content = action3;
        this.size = f;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        MainViewModel mainViewModel = owner;
        Action action = onClick;
        Action action2 = onHover;
        Action action3 = content;
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Flags come from 1 alone; no flags captured at the first call are forwarded.
        int flags = ComposerSetters.updateChangedFlags(1);
        AppScreens.HomeScreen(mainViewModel, action, action2, action3, size, composer, flags);
        return UnitValue.INSTANCE;
    }
}
