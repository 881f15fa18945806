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

    /**
     * extraCode goes to ToggleRow unchanged. modeCode is only used to build the flags.
     */
    public ConfigApplier(String string, String string2, boolean bl, boolean bl2, l7.a_2 action, int n, int n2) {
        this.primaryValue = string;
        this.secondaryValue = string2;
        this.flagOne = bl;
        this.flagTwo = bl2;
        this.onDone = action;
        this.modeCode = n;
        this.extraCode = n2;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        g0.o_2 composer = (g0.o_2) object;
        // Fails on a missing or non-integer flags argument.
        ((Integer) object2).getClass();
        // Bit 0 is always set on top of modeCode, so modeCode 6 is passed as 7.
        int flags = g0.d_2.T(this.modeCode | 1);
        ScreenHelpers.ToggleRow(this.primaryValue, this.secondaryValue, this.flagOne, this.flagTwo, this.onDone, composer, flags, this.extraCode);
        return y6.z_2.a;
    }
}
