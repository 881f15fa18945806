package app.ui;

/**
 * Restart callback that re-runs one of two composables with the same captured scope, state and
 * action; screenIndex picks which one.
 */
public final class ScreenLambda implements l7.e_2 {

    public final int screenIndex;
    public final DisposeResult scope;
    public final AccentColor state;
    public final o0.b_2 onAction;

    /**
     * changedFlags is not stored; each re-run computes its own flags.
     */
    public ScreenLambda(DisposeResult scope, AccentColor state, o0.b_2 onAction, int changedFlags, int screenIndex) {
        this.screenIndex = screenIndex;
        this.scope = scope;
        this.state = state;
        this.onAction = onAction;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int i = screenIndex;
        g0.o_2 composer = (g0.o_2) composerArg;
        ((Integer) changedArg).getClass();
        switch (i) {
            case 0:
                int flags = g0.d_2.T(385);
                ThemeKt.ThemeContent(scope, state, onAction, composer, flags);
                break;
            // Every index except 0 lands here, so renderButton registers itself with index 1.
            default:
                int flags2 = g0.d_2.T(385);
                AppTypography.renderButton(scope, state, onAction, composer, flags2);
                break;
        }
        return y6.z_2.a;
    }
}
