/*
 * Works as a two-argument callback that draws one ToggleRow from the strings, flags and onDone
 * fixed at construction, together with the composer it receives.
 */
package app.session;

import screens.ScreenHelpers;

public final class ConfigApplier implements l7.e_2 {
    public final String primaryValue;
    public final String secondaryValue;
    public final boolean flagOne;
    public final boolean flagTwo;
    public final l7.a_2 onDone;
    public final int modeCode;
    public final int extraCode;

    public ConfigApplier(String primaryValue, String secondaryValue, boolean flagOne, boolean flagTwo, l7.a_2 onDone, int modeCode, int extraCode) {
        this.primaryValue = primaryValue;
        this.secondaryValue = secondaryValue;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
        this.onDone = onDone;
        this.modeCode = modeCode;
        this.extraCode = extraCode;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        g0.o_2 composer = (g0.o_2) composerObject;
        // Fails on a missing or non-integer flags argument.
        ((Integer) changedObject).getClass();
        // ORing modeCode with 1 always sets the lowest bit, so a modeCode of 6 goes in as 7, while
        // extraCode is passed on unchanged.
        int flags = g0.d_2.T(this.modeCode | 1);
        ScreenHelpers.ToggleRow(this.primaryValue, this.secondaryValue, this.flagOne, this.flagTwo, this.onDone, composer, flags, this.extraCode);
        return y6.z_2.a;
    }
}
