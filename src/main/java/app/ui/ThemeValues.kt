@file:JvmName("ThemeValues")

package app.ui

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

// Builders the Java theme constants call: Color, TextUnit and Font take value-class arguments,
// which Java cannot pass itself.

/** A colour from its 0xAARRGGBB value, boxed so that Java fields can hold it as a Color. */
fun argb(value: Long): Color? = Color(value)

/** Same as argb, for an int literal. */
fun argb(value: Int): Color? = Color(value)

/** A font resource at the given weight. */
fun font(resId: Int, weight: FontWeight): Font = Font(resId, weight)

/** A family of the given fonts. */
fun family(vararg fonts: Font): FontFamily = FontFamily(*fonts)

/**
 * A text style; a TextUnit of 0 (what the constants pass for an absent value) is left unspecified.
 * The ints are the places of the arguments the constants leave out, which take their defaults.
 */
fun textStyle(color: Long, fontSize: Long, weight: FontWeight?, family: FontFamily?, letterSpacing: Long, textAlign: Int, lineHeight: Long, defaults: Int): TextStyle =
    TextStyle(
        fontSize = unit(fontSize),
        fontWeight = weight,
        fontFamily = family,
        letterSpacing = unit(letterSpacing),
        lineHeight = unit(lineHeight),
    )

/** A copy of base; arguments left at 0 or null keep the base's value. */
fun resized(base: TextStyle, color: Long, fontSize: Long, weight: FontWeight?, family: FontFamily?, letterSpacing: Long, lineHeight: Long, shadow: Any?, defaults: Int): TextStyle =
    base.copy(
        fontSize = if (fontSize == 0L) base.fontSize else unit(fontSize),
        fontWeight = weight ?: base.fontWeight,
        fontFamily = family ?: base.fontFamily,
        letterSpacing = if (letterSpacing == 0L) base.letterSpacing else unit(letterSpacing),
        lineHeight = if (lineHeight == 0L) base.lineHeight else unit(lineHeight),
    )

/** Unpacks the Long that Java gets from getSp/getEm (unit type in the high word, value bits below). */
private fun unit(packed: Long): TextUnit {
    val value = Float.fromBits((packed and 0xFFFFFFFFL).toInt())
    return when (packed and 0xFF00000000L) {
        0x100000000L -> value.sp
        0x200000000L -> value.em
        else -> TextUnit.Unspecified
    }
}

/** Reads a colour constant (Java side) as its unboxed value. */
private fun unboxed(color: Color?): Color = color ?: Color.Unspecified

/**
 * The Material colour scheme of the app for an accent: the dark Material defaults with the app's
 * colours in the slots AppTypography gives them (the accent is the primary and secondary colour).
 */
fun colorScheme(accent: AccentColor): ColorScheme =
    darkColorScheme(
        primary = accent.color,
        onPrimary = unboxed(ThemeColors.white),
        secondary = accent.color,
        onSecondary = unboxed(ThemeColors.background),
        background = unboxed(ThemeColors.surfaceDark),
        onBackground = unboxed(ThemeColors.textSecondary),
        surface = unboxed(ThemeColors.primaryBlue),
        onSurface = unboxed(ThemeColors.textSecondary),
        surfaceVariant = unboxed(ThemeColors.accentTeal),
        onSurfaceVariant = unboxed(ThemeColors.successGreen),
        surfaceTint = unboxed(ThemeColors.connectedGreen),
        error = unboxed(ThemeColors.iconTint),
        onError = unboxed(ThemeColors.white),
        outline = unboxed(ThemeColors.borderTint),
    )
