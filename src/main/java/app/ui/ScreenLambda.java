package app.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Restart callback that re-runs one of two composables with the same captured style, accent and
 * content; screenIndex picks which one.
 */
public final class ScreenLambda implements Function2<Composer, Integer, Unit> {

    public final int screenIndex;
    public final ThemeStyle style;
    public final AccentColor accent;
    public final Function2<? super Composer, ? super Integer, Unit> content;

    /**
     * changedFlags is not stored; each re-run computes its own flags.
     */
    public ScreenLambda(ThemeStyle style, AccentColor accent, Function2<? super Composer, ? super Integer, Unit> content, int changedFlags, int screenIndex) {
        this.screenIndex = screenIndex;
        this.style = style;
        this.accent = accent;
        this.content = content;
    }

    @Override
    public final Unit invoke(Composer composer, Integer changed) {
        changed.getClass();
        switch (screenIndex) {
            case 0:
                ThemeKt.ThemeContent(style, accent, content, composer, RecomposeScopeImplKt.updateChangedFlags(385));
                break;
            // Every index except 0 lands here, so ThemeRoot registers itself with index 1.
            default:
                AppTypography.ThemeRoot(style, accent, content, composer, RecomposeScopeImplKt.updateChangedFlags(385));
                break;
        }
        return Unit.INSTANCE;
    }
}
