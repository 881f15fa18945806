package app.ui;

import com.quavilia.flutter.app.R;

import androidx.compose.material3.ColorScheme;
import androidx.compose.material3.MaterialThemeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.TextUnitKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public abstract class AppTypography {

    public static final FontFamily interFontFamily = ThemeValues.family(
        ThemeValues.font(R.font.inter_regular, FontWeight.Companion.getW400()),
        ThemeValues.font(R.font.inter_medium, FontWeight.Companion.getW500()),
        ThemeValues.font(R.font.inter_semibold, FontWeight.Companion.getW600()),
        ThemeValues.font(R.font.inter_bold, FontWeight.Companion.getW700()),
        ThemeValues.font(R.font.inter_extrabold, FontWeight.Companion.getW800())
    );

    /**
     * Only regular and medium weights are listed, and the mono styles in TextStyles use only those
     * two weights.
     */
    public static final FontFamily monoFontFamily = ThemeValues.family(
        ThemeValues.font(R.font.jetbrains_mono_regular, FontWeight.Companion.getW400()),
        ThemeValues.font(R.font.jetbrains_mono_medium, FontWeight.Companion.getW500())
    );

    /** The ThemeTokens local (LocalThemeTokens); outside a theme root it gives Glass with Frost. */
    public static final ProvidableCompositionLocal<ThemeTokens> LocalThemeTokens = CompositionLocalKt.staticCompositionLocalOf(() -> new ThemeTokens(ThemeStyle.Glass, AccentColor.Frost));

    public static final void ThemeRoot(final ThemeStyle style, final AccentColor accent, final Function2<? super Composer, ? super Integer, Unit> content, Composer composer, int changed) {
        composer.startRestartGroup(1212672842);
        // The group is skipped only when the masked bits equal 0x92. For example: style and accent
        // both give false (2 | 16 = 0x12), changed has 0x80 set and bit 0 clear, and composer.getSkipping()
        // is true. content adds no bits to this check.
        if (((changed | (composer.changed(style) ? 4 : 2) | (composer.changed(accent) ? 32 : 16)) & 0x93) == 146 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // The scheme puts accent.color in the primary and secondary slots (ThemeValues.colorScheme).
            final ColorScheme colorScheme = ThemeValues.colorScheme(accent);
            // The content runs inside MaterialTheme(colorScheme) (the body of SettingsRowContent kind 4).
            Function2<Composer, Integer, Unit> themed = (innerComposer, innerChanged) -> {
                if ((innerChanged & 3) == 2 && innerComposer.getSkipping()) {
                    innerComposer.skipToGroupEnd();
                } else {
                    MaterialThemeKt.MaterialTheme(colorScheme, null, null, content, innerComposer, 0, 6);
                }
                return Unit.INSTANCE;
            };
            CompositionLocalKt.CompositionLocalProvider(LocalThemeTokens.provides(new ThemeTokens(style, accent)), (Function2<Composer, Integer, Unit>) (Object) ComposableLambdaKt.rememberComposableLambda(-268370294, true, themed, composer, 54), composer, 56);
        }
        // Registers a restart lambda with index 1, so a re-run calls ThemeRoot again with the
        // same style, accent, content and flags. Nothing is registered when endRestartGroup() returns null.
        ScopeUpdateScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            restartScope.updateScope(new ScreenLambda(style, accent, content, changed, 1));
        }
    }

    // Styles of the form fields and server lists. They are built here from the font families
    // rather than taken from TextStyles, which reads this class while it initializes.

    public static final TextStyle body = ThemeValues.textStyle(0, TextUnitKt.getSp(15), FontWeight.Companion.getW400(), interFontFamily, 0, 0, TextUnitKt.getSp(22), 0);

    public static final TextStyle title = ThemeValues.textStyle(0, TextUnitKt.getSp(22), FontWeight.Companion.getW700(), interFontFamily, TextUnitKt.getEm(-0.02d), 0, TextUnitKt.getSp(26), 0);

    public static final TextStyle titleMuted = ThemeValues.textStyle(0, TextUnitKt.getSp(17), FontWeight.Companion.getW600(), interFontFamily, 0, 0, TextUnitKt.getSp(22), 0);

    public static final TextStyle caption = ThemeValues.textStyle(0, TextUnitKt.getSp(12), FontWeight.Companion.getW400(), interFontFamily, 0, 0, TextUnitKt.getSp(16), 0);

    public static final TextStyle Label = ThemeValues.textStyle(0, TextUnitKt.getSp(12), FontWeight.Companion.getW500(), interFontFamily, 0, 0, TextUnitKt.getSp(16), 0);

    public static final TextStyle sectionLabel = ThemeValues.textStyle(0, TextUnitKt.getSp(11), FontWeight.Companion.getW500(), monoFontFamily, TextUnitKt.getEm(0.08d), 0, TextUnitKt.getSp(14), 0);

    public static final TextStyle mono = ThemeValues.textStyle(0, TextUnitKt.getSp(12), FontWeight.Companion.getW400(), monoFontFamily, 0, 0, TextUnitKt.getSp(17), 0);

    public static final TextStyle code = ThemeValues.textStyle(0, TextUnitKt.getSp(24), FontWeight.Companion.getW500(), monoFontFamily, 0, 0, TextUnitKt.getSp(28), 0);
}
