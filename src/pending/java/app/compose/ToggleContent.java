/*
 * Adapts a two-argument composable callback to a ServerSection call, passing an enabled flag, a
 * value callback and two actions captured at construction along with the stored changed flags.
 */
package app.compose;

import core.UnitValue;

import functions.Action;
import functions.SuspendFunction2;
import functions.ValueCallback;

import runtime.Composer;
import runtime.ComposerSetters;

import app.screens.AppScreens;

public final class ToggleContent implements SuspendFunction2 {
    public final HomeModel owner;
    public final boolean enabled;
    public final ValueCallback content;
    public final Action onChange;
    public final Action onDone;
    public final int changedFlags;

    public ToggleContent(HomeModel owner, boolean enabled, ValueCallback content, Action onChange, Action onDone, int changedFlags) {
        this.owner = owner;
        this.enabled = enabled;
        this.content = content;
        this.onChange = onChange;
        this.onDone = onDone;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        Composer composer = (Composer) composerObject;
        ((Integer) changedObject).intValue();
        // The low bit is forced on before updating, e.g. a stored 4 becomes 5; the incoming
        // changed value is only unboxed.
        int flags = ComposerSetters.updateChangedFlags(changedFlags | 1);
        AppScreens.ServerSection(owner, enabled, content, onChange, onDone, composer, flags);
        return UnitValue.INSTANCE;
    }
}
