/*
 * Draws one of five screens, chosen by a stored switch value, when invoked with a composer. Each
 * screen gets the stored action, the composer and new changed flags. The incoming changed argument
 * is unboxed but never used, and there is no skip check, so every invocation draws the chosen
 * screen again.
 */
package app.compose;

import common.Shared;

import core.UnitValue;

import functions.Action;
import functions.SuspendFunction2;

import helpers.ScreenHelpers;

import runtime.Composer;
import runtime.ComposerSetters;

import app.screens.AppScreens;

/**
 * One class picks among five screens by switchId, and each screen receives the same action.
 */
public final class NavigationContent implements SuspendFunction2 {
    /**
     * Set once in the constructor, so an instance always shows the same screen; for example, 2
     * always leads to ActionDialog.
     */
    public final int switchId;
    public final Action content;

    /**
     * The first argument is ignored.
     */
    public NavigationContent(int unused, int switchId, Action content) {
        this.switchId = switchId;
        this.content = content;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        Composer composer = (Composer) composerObject;
        ((Integer) changedObject).intValue();
        // Only values 0 to 3 select a named screen; any other value shows NoPlanScreen.
        switch (switchId) {
            case 0:
                // Every branch builds its flags from 1 alone, so flags from the first call are
                // never forwarded.
                int flags = ComposerSetters.updateChangedFlags(1);
                AppScreens.ContentScaffold(content, composer, flags);
                break;
            case 1:
                int flags2 = ComposerSetters.updateChangedFlags(1);
                Shared.ActionScreen(content, composer, flags2);
                break;
            case 2:
                int flags3 = ComposerSetters.updateChangedFlags(1);
                Shared.ActionDialog(content, composer, flags3);
                break;
            case 3:
                int flags4 = ComposerSetters.updateChangedFlags(1);
                Shared.ActionBanner(content, composer, flags4);
                break;
            default:
                int flags5 = ComposerSetters.updateChangedFlags(1);
                ScreenHelpers.NoPlanScreen(content, composer, flags5);
                break;
        }
        // The unit value is the function's result; the screen is drawn as a side effect of the
        // call above.
        return UnitValue.INSTANCE;
    }
}
