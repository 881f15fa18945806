/*
 * Holds the app's color constants, each built once by ThemeValues.argb from a packed literal,
 * followed by a second block of names that mostly point at constants above. An alias holds the
 * same object as its target, so changing a target's literal recolors every alias of it. Static
 * fields are assigned in order, so each alias must sit below its target.
 */
package app.ui;

import androidx.compose.ui.graphics.Color;

public abstract class ThemeColors {

    /**
     * unset is a compile-time int constant, so Java copies its value into every class that reads
     * it; those classes need recompiling if it changes.
     */
    public static final int unset = 0;

    /**
     * Literals above Integer.MAX_VALUE need the long overload of argb. The int overload takes
     * literals that fit in an int, so keep each constant's overload matched to its literal's range.
     */
    public static final Color surfaceDark = ThemeValues.argb(4281218112L);

    public static final Color surfaceLight = ThemeValues.argb(4280954682L);

    public static final Color primaryBlue = ThemeValues.argb(4282073682L);

    public static final Color accentTeal = ThemeValues.argb(4282600542L);

    public static final Color disabledGray = ThemeValues.argb(3946529362L);

    static {
        ThemeValues.argb(2568230944L);
    }

    public static final Color borderGray = ThemeValues.argb(4281481799L);

    public static final Color dividerGray = ThemeValues.argb(4282602861L);

    public static final Color dividerTint = ThemeValues.argb(349757161);

    public static final Color borderTint = ThemeValues.argb(618192617);

    public static final Color strongBorderTint = ThemeValues.argb(953736937);

    public static final Color textPrimary = ThemeValues.argb(4287152336L);

    public static final Color textSecondary = ThemeValues.argb(4293718004L);

    public static final Color textMuted = ThemeValues.argb(4292402921L);

    public static final Color successGreen = ThemeValues.argb(4290298062L);

    public static final Color warningYellow = ThemeValues.argb(4287074981L);

    public static final Color white = ThemeValues.argb(4294967295L);

    /**
     * background repeats surfaceDark's literal instead of pointing to it, so editing one leaves
     * the other unchanged; hintText and textPrimary, and pressedTint and errorRed, pair up the
     * same way.
     */
    public static final Color background = ThemeValues.argb(4281218112L);

    public static final Color cardBackground = ThemeValues.argb(4293238950L);

    public static final Color connectedGreen = ThemeValues.argb(4283791264L);

    public static final Color connectingAmber = ThemeValues.argb(4283198612L);

    public static final Color disconnectedRed = ThemeValues.argb(4289024602L);

    public static final Color errorRed = ThemeValues.argb(4288921228L);

    public static final Color overlayWhite = ThemeValues.argb(4293643147L);

    public static final Color iconTint = ThemeValues.argb(4290732394L);

    public static final Color hintText = ThemeValues.argb(4287152336L);

    public static final Color successTint = ThemeValues.argb(530824844);

    public static final Color warningTint = ThemeValues.argb(535546763);

    public static final Color errorTint = ThemeValues.argb(650076522);

    public static final Color highlight = ThemeValues.argb(4290023085L);

    public static final Color pressedTint = ThemeValues.argb(4288921228L);

    public static final Color outline = ThemeValues.argb(4283192938L);

    static {
        ThemeValues.argb(450420457);
    }

    // Colours the screens name that the constants above do not have.

    public static final Color contentColor = textSecondary;

    public static final Color title = textSecondary;

    /**
     * The capitalized TextSecondary points to textMuted, not textSecondary, and TextMuted and
     * Muted point to successGreen; go by the target when choosing one.
     */
    public static final Color TextSecondary = textMuted;

    public static final Color TextMuted = successGreen;

    public static final Color Muted = successGreen;

    public static final Color textHint = warningYellow;

    public static final Color iconMuted = warningYellow;

    /**
     * Unlike its neighbours, textDisabled gets its own literal rather than an alias, written in
     * hex like the bar and glow colors below.
     */
    public static final Color textDisabled = ThemeValues.argb(0x66D8DEE9L);

    public static final Color tabUnselected = warningYellow;

    public static final Color tabSelected = textSecondary;

    public static final Color fieldBackground = dividerTint;

    public static final Color border = borderTint;

    public static final Color borderDark = borderGray;

    public static final Color divider = dividerTint;

    public static final Color SeparatorColor = dividerTint;

    public static final Color track = borderTint;

    public static final Color gaugeOutline = borderTint;

    /**
     * surface points to primaryBlue and surfaceSunken to surfaceLight, so neither follows
     * surfaceDark or background.
     */
    public static final Color surface = primaryBlue;

    public static final Color surfaceSunken = surfaceLight;

    public static final Color barBackground = ThemeValues.argb(0xF22E3440L);

    public static final Color glassBarBackground = ThemeValues.argb(0xB32E3440L);

    public static final Color glassBarBorder = ThemeValues.argb(0x1FFFFFFFL);

    /**
     * accent, accentColor, focusRing, chartLine, glowCyan and infoText all share textPrimary's
     * object, so its literal drives all six.
     */
    public static final Color accent = textPrimary;

    public static final Color accentColor = textPrimary;

    public static final Color onAccent = surfaceDark;

    public static final Color focusRing = textPrimary;

    public static final Color chartLine = textPrimary;

    public static final Color glowCyan = textPrimary;

    public static final Color glowBlue = ThemeValues.argb(0xFF5E81ACL);

    public static final Color dedicatedGlow = highlight;

    /**
     * success and live point to errorRed, while error, danger and destructive point to iconTint;
     * these names do not follow the base constants' names.
     */
    public static final Color success = errorRed;

    public static final Color live = errorRed;

    public static final Color successBackground = successTint;

    public static final Color warning = overlayWhite;

    public static final Color error = iconTint;

    public static final Color danger = iconTint;

    public static final Color destructive = iconTint;

    public static final Color errorBackground = errorTint;

    /**
     * info and infoBackground each take a hex literal of their own, while infoText reuses
     * textPrimary.
     */
    public static final Color info = ThemeValues.argb(0xFF81A1C1L);

    public static final Color infoText = textPrimary;

    public static final Color infoBackground = ThemeValues.argb(0x1F81A1C1L);
}
