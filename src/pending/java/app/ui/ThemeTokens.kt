package app.ui

/**
 * Equality is by the style and accent enum constants only.
 */
class ThemeTokens(@JvmField val style: ThemeStyle, @JvmField val accent: AccentColor) {
    val isGlass: Boolean
        get() = style === ThemeStyle.Glass

    fun getTextColor(): Long {
        return if (isGlass) ThemeColors.textPrimary else ThemeColors.surfaceDark
    }

    fun getIconColor(): Long {
        return if (isGlass) ThemeColors.textSecondary else z0.v_2.f
    }

    fun getSurfaceColor(): Long {
        // Glass uses 0.08 with the accent colour, other styles use 0.1.
        val alpha = if (isGlass) 0.08f else 0.1f
        return z0.v_2.b(alpha, accent.color)
    }

    fun getBorderColor(): Long {
        return if (isGlass) {
            z0.v_2.b(0.4f, accent.color)
        } else {
            z0.v_2.f
        }
    }

    fun getCornerRadius(): w.d_2 {
        // Glass radii are 24, 16 and 10, other styles 14, 10 and 6.
        return w.e_2.b(if (isGlass) 24 else 14)
    }

    fun getLargeCornerRadius(): w.d_2 {
        return w.e_2.b(if (isGlass) 16 else 10)
    }

    fun getSmallCornerRadius(): w.d_2 {
        return w.e_2.b(if (isGlass) 10 else 6)
    }

    override fun toString(): String {
        return "PVTheme(style=$style, accent=$accent)"
    }

    override fun hashCode(): Int {
        // Combines the same two fields that equals compares.
        return 31 * style.hashCode() + accent.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ThemeTokens) return false
        return style === other.style && accent === other.accent
    }
}
