/*
 * Works as a two-argument callback that draws one of four screens through ScreenHelpers, passing
 * its callback, its view model and the received composer. The opcode fixed at construction picks
 * the screen: 0 gives protocol, 1 appearance, 2 auto-connect, and any other value DNS.
 */
package app.session;

import screens.ScreenHelpers;

public final class ActionInvoker implements l7.e_2 {
    public final int opcode;
    public final l7.a_2 callback;
    public final SettingsViewModel owner;

    /**
     * The third argument is accepted but not stored.
     */
    public ActionInvoker(l7.a_2 callback, SettingsViewModel owner, int unused, int opcode) {
        this.opcode = opcode;
        this.callback = callback;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        g0.o_2 composer = (g0.o_2) composerObject;
        // Fails on a missing or non-integer flags argument.
        ((Integer) changedObject).getClass();
        switch (opcode) {
            case 0: {
                // Every branch computes its flags argument the same way, from the constant 1.
                int flags = g0.d_2.T(1);
                ScreenHelpers.ProtocolScreen(this.callback, this.owner, composer, flags);
                break;
            }
            case 1: {
                int flags = g0.d_2.T(1);
                ScreenHelpers.AppearanceScreen(this.callback, this.owner, composer, flags);
                break;
            }
            case 2: {
                int flags = g0.d_2.T(1);
                ScreenHelpers.AutoConnectScreen(this.callback, this.owner, composer, flags);
                break;
            }
            default: {
                int flags = g0.d_2.T(1);
                ScreenHelpers.DnsScreen(this.callback, this.owner, composer, flags);
                break;
            }
        }
        return y6.z_2.a;
    }
}
