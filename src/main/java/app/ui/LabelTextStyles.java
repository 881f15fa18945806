/*
 * Builds label text styles by passing TextStyles bases through ThemeValues.resized with a new font
 * size and line height, and points the remaining names at existing styles. Reading any field first
 * initializes TextStyles, which in turn reads AppTypography's font families, so those classes must
 * not read LabelTextStyles while they initialize. Fields are assigned top to bottom, so each alias
 * sits below the field it copies.
 */
package app.ui;

import androidx.compose.ui.unit.TextUnitKt;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontWeight;

public abstract class LabelTextStyles {

    static {
        ThemeValues.textStyle(0L, TextUnitKt.getSp(88), FontWeight.Companion.getW800(), AppTypography.interFontFamily, TextUnitKt.getEm(-0.05d), 0, TextUnitKt.getSp(81), 16645977);
    }

    public static final float baseSize = 56.0F;

    /**
     * Derived labels copy a TextStyles base through ThemeValues.resized, changing only the second and seventh
     * arguments and always passing 16646141 last.
     */
    public static final TextStyle tinyLabel = ThemeValues.resized(TextStyles.bodyMediumStyle, 0, TextUnitKt.getSp(16), null, null, 0, TextUnitKt.getSp(20), null, 16646141);

    /**
     * smallLabel and captionLabel make the same call on hintStyle, taking its 12sp size and 17sp
     * line height to 13sp and 18sp.
     */
    public static final TextStyle smallLabel = ThemeValues.resized(TextStyles.hintStyle, 0L, TextUnitKt.getSp(13), null, null, 0, TextUnitKt.getSp(18), null, 16646141);

    public static final TextStyle mediumLabel = ThemeValues.resized(TextStyles.linkStyle, 0, TextUnitKt.getSp(24), null, null, 0, TextUnitKt.getSp(28), null, 16646141);

    public static final TextStyle largeLabel = ThemeValues.resized(TextStyles.titleStyle, 0, TextUnitKt.getSp(40), null, null, 0, TextUnitKt.getSp(44), null, 16646141);

    public static final TextStyle headerLabel = ThemeValues.resized(TextStyles.bodyStyle, 0, TextUnitKt.getSp(17), null, null, 0, TextUnitKt.getSp(22), null, 16646141);

    public static final TextStyle subheaderLabel = TextStyles.bodyStyle;

    public static final TextStyle captionLabel = ThemeValues.resized(TextStyles.hintStyle, 0, TextUnitKt.getSp(13), null, null, 0, TextUnitKt.getSp(18), null, 16646141);

    /**
     * valueLabel resizes subheaderLabel, which is bodyStyle, from 15sp on 22sp lines to 20sp on
     * 28sp lines; Java rejects reading subheaderLabel by simple name above its declaration, so
     * keep this order.
     */
    public static final TextStyle valueLabel = ThemeValues.resized(subheaderLabel, 0, TextUnitKt.getSp(20), null, null, 0, TextUnitKt.getSp(28), null, 16646141);

    public static final TextStyle statusLabel = ThemeValues.resized(TextStyles.titleStyle, 0, TextUnitKt.getSp(64), null, null, 0, TextUnitKt.getSp(70), null, 16646141);

    public static final TextStyle hintLabel = ThemeValues.resized(TextStyles.captionStyle, 0, TextUnitKt.getSp(24), null, null, 0, TextUnitKt.getSp(30), null, 16646141);

    public static final TextStyle primaryLabel = TextStyles.buttonStyle;

    public static final TextStyle footerLabel = ThemeValues.resized(TextStyles.hintStyle, 0, TextUnitKt.getSp(20), null, null, 0, TextUnitKt.getSp(26), null, 16646141);

    public static final TextStyle medium = tinyLabel;

    public static final TextStyle codeDigit = mediumLabel;

    public static final TextStyle glassTab = TextStyles.smallLabelStyle;
}
