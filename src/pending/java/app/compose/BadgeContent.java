/*
 * Adapts a two-argument composable callback to a call of HomeScreen with the view model, three
 * actions and a size captured at construction. The composer argument is forwarded and the changed
 * argument is only unboxed.
 */
package app.compose;

import core.UnitValue;

import functions.Action;
import functions.SuspendFunction2;

import runtime.Composer;
import runtime.ComposerSetters;

import app.screens.AppScreens;

public final class BadgeContent implements SuspendFunction2 {
    public final MainViewModel owner;
    public final Action onClick;
    public final Action onHover;
    public final Action content;
    public final float size;

    /**
     * Only the owner, the three actions and the size are kept; the changedFlags parameter is not
     * stored.
     */
    public BadgeContent(MainViewModel owner, Action onClick, Action onHover, Action content, float size, int changedFlags) {
        this.owner = owner;
        this.onClick = onClick;
        this.onHover = onHover;
        this.content = content;
        this.size = size;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        Composer composer = (Composer) composerObject;
        ((Integer) changedObject).intValue();
        // Flags come from the constant 1 alone, so every invocation passes HomeScreen the same
        // flags.
        int flags = ComposerSetters.updateChangedFlags(1);
        AppScreens.HomeScreen(owner, onClick, onHover, content, size, composer, flags);
        return UnitValue.INSTANCE;
    }
}
