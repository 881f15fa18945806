/*
 * Defines the base text styles with ThemeValues.textStyle, each giving a size, weight, font
 * family, optional letter spacing and line height, then exposes them again under the names the
 * screens use. The Inter and mono families come from AppTypography, so that class initializes
 * first. LabelTextStyles resizes several of these bases, so changing one here shifts the derived
 * labels too.
 */
package app.ui;

import androidx.compose.ui.unit.TextUnitKt;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontWeight;

public abstract class TextStyles {

    /**
     * The trailing int follows which arguments are left at 0. It is 16645977 where a getEm letter spacing
     * is passed, 16646105 for Inter styles without one, and 16646041 for mono styles without one.
     * Keep this pairing when editing.
     */
    public static final TextStyle headlineStyle = ThemeValues.textStyle(0, TextUnitKt.getSp(76), FontWeight.Companion.getW800(), AppTypography.interFontFamily, TextUnitKt.getEm(-0.05d), 0, TextUnitKt.getSp(72), 16645977);

    /**
     * Letter spacing in em scales with font size, so -0.03em at 32sp is about -0.96sp.
     * LabelTextStyles resizes this style to 40sp for largeLabel and 64sp for statusLabel.
     */
    public static final TextStyle titleStyle = ThemeValues.textStyle(0, TextUnitKt.getSp(32), FontWeight.Companion.getW800(), AppTypography.interFontFamily, TextUnitKt.getEm(-0.03d), 0, TextUnitKt.getSp(35), 16645977);

    public static final TextStyle subtitleStyle = ThemeValues.textStyle(0, TextUnitKt.getSp(22), FontWeight.Companion.getW700(), AppTypography.interFontFamily, TextUnitKt.getEm(-0.02d), 0, TextUnitKt.getSp(26), 16645977);

    public static final TextStyle captionStyle = ThemeValues.textStyle(0, TextUnitKt.getSp(17), FontWeight.Companion.getW600(), AppTypography.interFontFamily, TextUnitKt.getEm(-0.01d), 0, TextUnitKt.getSp(22), 16645977);

    /**
     * bodyStyle backs four aliases below, plus headerLabel and subheaderLabel in LabelTextStyles,
     * so its 15sp on 22sp lines reaches many screens.
     */
    public static final TextStyle bodyStyle = ThemeValues.textStyle(0, TextUnitKt.getSp(15), FontWeight.Companion.getW400(), AppTypography.interFontFamily, 0, 0, TextUnitKt.getSp(22), 16646105);

    public static final TextStyle bodyMediumStyle = ThemeValues.textStyle(0, TextUnitKt.getSp(15), FontWeight.Companion.getW600(), AppTypography.interFontFamily, 0, 0, TextUnitKt.getSp(20), 16646105);

    /**
     * bodyLargeStyle is 13sp, smaller than bodyStyle; bodySmall and cardSubtitle point to it,
     * while bodyLarge points to bodyStyle.
     */
    public static final TextStyle bodyLargeStyle = ThemeValues.textStyle(0, TextUnitKt.getSp(13), FontWeight.Companion.getW400(), AppTypography.interFontFamily, 0, 0, TextUnitKt.getSp(18), 16646105);

    public static final TextStyle labelStyle = ThemeValues.textStyle(0, TextUnitKt.getSp(12), FontWeight.Companion.getW400(), AppTypography.interFontFamily, 0, 0, TextUnitKt.getSp(16), 16646105);

    public static final TextStyle smallLabelStyle = ThemeValues.textStyle(0, TextUnitKt.getSp(11), FontWeight.Companion.getW500(), AppTypography.interFontFamily, 0, 0, TextUnitKt.getSp(14), 16646105);

    /**
     * At 10sp on 12sp lines this is the smallest base, and LabelTextStyles.primaryLabel points to
     * it directly.
     */
    public static final TextStyle buttonStyle = ThemeValues.textStyle(0, TextUnitKt.getSp(10), FontWeight.Companion.getW600(), AppTypography.interFontFamily, 0, 0, TextUnitKt.getSp(12), 16646105);

    public static final TextStyle linkStyle = ThemeValues.textStyle(0, TextUnitKt.getSp(20), FontWeight.Companion.getW500(), AppTypography.monoFontFamily, 0, 0, TextUnitKt.getSp(24), 16646041);

    /**
     * hintStyle is the base of smallLabel, captionLabel and footerLabel in LabelTextStyles, and
     * the mono alias below points to it.
     */
    public static final TextStyle hintStyle = ThemeValues.textStyle(0, TextUnitKt.getSp(12), FontWeight.Companion.getW400(), AppTypography.monoFontFamily, 0, 0, TextUnitKt.getSp(17), 16646041);

    /**
     * The only mono base with letter spacing: 0.08em at 11sp is about 0.88sp. labelCaps and
     * footnote point to it.
     */
    public static final TextStyle footnoteStyle = ThemeValues.textStyle(0, TextUnitKt.getSp(11), FontWeight.Companion.getW400(), AppTypography.monoFontFamily, TextUnitKt.getEm(0.08d), 0, TextUnitKt.getSp(14), 16645977);

    // The same styles under the names the screens use.

    public static final TextStyle body = bodyStyle;

    /**
     * Each alias holds the same object as its base, so swapping a base here restyles every alias;
     * aliases must stay below their base, since Java rejects a simple-name read above the
     * declaration.
     */
    public static final TextStyle Body = bodyStyle;

    public static final TextStyle bodyLarge = bodyStyle;

    public static final TextStyle option = bodyStyle;

    public static final TextStyle bodySmall = bodyLargeStyle;

    public static final TextStyle cardSubtitle = bodyLargeStyle;

    public static final TextStyle bodyStrong = bodyMediumStyle;

    public static final TextStyle emphasis = bodyMediumStyle;

    public static final TextStyle optionSelected = bodyMediumStyle;

    public static final TextStyle title = subtitleStyle;

    public static final TextStyle titleMedium = subtitleStyle;

    public static final TextStyle titleLarge = titleStyle;

    public static final TextStyle titleSmall = captionStyle;

    public static final TextStyle cardTitle = captionStyle;

    public static final TextStyle status = captionStyle;

    public static final TextStyle caption = labelStyle;

    public static final TextStyle Caption = labelStyle;

    public static final TextStyle labelSelected = labelStyle;

    public static final TextStyle labelUnselected = labelStyle;

    public static final TextStyle labelSmall = smallLabelStyle;

    public static final TextStyle tabLabel = smallLabelStyle;

    public static final TextStyle chip = smallLabelStyle;

    public static final TextStyle mono = hintStyle;

    public static final TextStyle labelCaps = footnoteStyle;

    public static final TextStyle footnote = footnoteStyle;
}
