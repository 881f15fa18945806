/*
 * Adapts a two-argument composable callback to a WarningBanner call with two strings and a long
 * value captured at construction.
 */
package app.compose;

import core.UnitValue;

import functions.SuspendFunction2;

import runtime.Composer;
import runtime.ComposerSetters;

import app.screens.AppScreens;

public final class ServerLabelContent implements SuspendFunction2 {
    public final String first;
    public final String second;
    public final long id;

    /**
     * Only the two strings and the id are stored; the changedFlags parameter is not kept.
     */
    public ServerLabelContent(String first, String second, int changedFlags, long id) {
        this.first = first;
        this.second = second;
        this.id = id;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        Composer composer = (Composer) composerObject;
        ((Integer) changedObject).intValue();
        // Flags derive from the constant 7, independent of the changed value passed in.
        int flags = ComposerSetters.updateChangedFlags(7);
        AppScreens.WarningBanner(first, second, id, composer, flags);
        return UnitValue.INSTANCE;
    }
}
