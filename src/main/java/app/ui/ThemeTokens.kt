/*
 * Derives shapes, colours and layout flags for a screen from a theme style and an accent colour.
 * Every value depends only on whether the style is Glass and on the accent colour, so Glass gets
 * one fixed set of radii and alphas and every other style gets another. Values are computed afresh
 * on each read, and two instances with the same style and accent are equal.
 */
package app.ui

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** The theme of the screen being composed; the theme root provides it. */
val LocalThemeTokens: ProvidableCompositionLocal<ThemeTokens> get() = AppTypography.LocalThemeTokens

class ThemeTokens(@JvmField val style: ThemeStyle, @JvmField val accent: AccentColor) {
    val isGlass: Boolean
        get() = style === ThemeStyle.Glass

    /** The accent set of the theme. */
    val palette: AccentColor
        get() = accent

    /** The colours a card or row draws with. */
    val colors: Colors
        get() = Colors(accent.color, getBorderColor(), getIconColor())

    /**
     * A new instance is made on each read of colors, and the class has no equals of its own, so
     * two reads compare unequal.
     */
    class Colors(val accent: Color, val border: Color, val iconColor: Color)

    val cardShape: RoundedCornerShape
        get() = getCornerRadius()

    val cornerShape: RoundedCornerShape
        get() = getCornerRadius()

    val shape: RoundedCornerShape
        get() = getSmallCornerRadius()

    val rowShape: RoundedCornerShape
        get() = getSmallCornerRadius()

    val iconButtonShape: RoundedCornerShape
        get() = getSmallCornerRadius()

    /** Glass lays server rows out as cards, Signal as a table. */
    val useCardLayout: Boolean
        get() = isGlass

    /** Glass is drawn light on dark. */
    val isDark: Boolean
        get() = isGlass

    /** Glass draws cards; Signal draws plain rows with dividers. */
    val cardsEnabled: Boolean
        get() = isGlass

    /**
     * cardColor and cardBackground return the same colour, and so do borderColor and cardBorder.
     */
    val cardColor: Color
        get() = getSurfaceColor()

    @get:JvmName("cardBorderColor")
    val borderColor: Color
        get() = getBorderColor()

    val cardBackground: Color
        get() = getSurfaceColor()

    val cardBorder: Color
        get() = getBorderColor()

    /** Background and border of the selected (connected) row. */
    val selectedBackground: Color
        get() = accent.color.copy(alpha = 0.16f)

    val selectedBorder: Color
        get() = accent.color.copy(alpha = 0.6f)

    fun getTextColor(): Color {
        return if (isGlass) ThemeColors.textPrimary else ThemeColors.surfaceDark
    }

    fun getIconColor(): Color {
        return if (isGlass) ThemeColors.textSecondary else ThemeColors.surfaceDark
    }

    fun getSurfaceColor(): Color {
        // On Glass the accent is drawn at 8% opacity; on other styles it is drawn at 10%.
        val alpha = if (isGlass) 0.08f else 0.1f
        return accent.color.copy(alpha = alpha)
    }

    fun getBorderColor(): Color {
        return if (isGlass) {
            accent.color.copy(alpha = 0.4f)
        } else {
            // Styles other than Glass draw no visible card border.
            Color.Transparent
        }
    }

    fun getCornerRadius(): RoundedCornerShape {
        // Corner radii for normal, large and small shapes are 24, 16 and 10 dp on Glass, and 14,
        // 10 and 6 dp on other styles.
        return RoundedCornerShape((if (isGlass) 24 else 14).dp)
    }

    fun getLargeCornerRadius(): RoundedCornerShape {
        return RoundedCornerShape((if (isGlass) 16 else 10).dp)
    }

    fun getSmallCornerRadius(): RoundedCornerShape {
        return RoundedCornerShape((if (isGlass) 10 else 6).dp)
    }

    override fun toString(): String {
        return "PVTheme(style=$style, accent=$accent)"
    }

    override fun hashCode(): Int {
        return 31 * style.hashCode() + accent.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ThemeTokens) return false
        // Identity comparison of style and accent is consistent with hashCode, which combines the
        // same two fields.
        return style === other.style && accent === other.accent
    }
}
