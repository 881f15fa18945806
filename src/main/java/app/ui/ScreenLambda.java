package app.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Restart callback that re-runs one of two composables with the same captured scope, state and
 * action; screenIndex picks which one.
 */
public final class ScreenLambda implements Function2<Composer, Integer, Unit> {

    public final int screenIndex;
    public final ThemeStyle scope;
    public final AccentColor state;
    public final Function2<? super Composer, ? super Integer, Unit> onAction;

    /**
     * changedFlags is not stored; each re-run computes its own flags.
     */
    public ScreenLambda(ThemeStyle scope, AccentColor state, Function2<? super Composer, ? super Integer, Unit> onAction, int changedFlags, int screenIndex) {
        this.screenIndex = screenIndex;
        this.scope = scope;
        this.state = state;
        this.onAction = onAction;
    }

    @Override
    public final Unit invoke(Composer composerArg, Integer changedArg) {
        int i = screenIndex;
        Composer composer = composerArg;
        ((Integer) changedArg).getClass();
        switch (i) {
            case 0:
                int flags = RecomposeScopeImplKt.updateChangedFlags(385);
                ThemeKt.ThemeContent(scope, state, onAction, composer, flags);
                break;
            // Every index except 0 lands here, so renderButton registers itself with index 1.
            default:
                int flags2 = RecomposeScopeImplKt.updateChangedFlags(385);
                AppTypography.renderButton(scope, state, onAction, composer, flags2);
                break;
        }
        return Unit.INSTANCE;
    }
}
