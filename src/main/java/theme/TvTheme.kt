/*
 * Holds the fixed design values of the TV screens: colours, spacing steps, sizes, text styles and
 * shapes, plus small text helpers. TvTheme groups shapes and selection colours, and screens read
 * it through LocalTvTheme. When no provider sets LocalTvTheme, screens get a default TvTheme().
 * Formats turns seconds and byte rates into display text. It uses Locale.US so digits and the
 * decimal point do not follow the device locale. ServerText passes titles and country names on to
 * HostNameUtils and builds flag emoji itself.
 */
package theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.HostNameUtils
import java.util.Locale

// The TV screens' theme: a dark ten-foot palette, spacing and type scale.

/** The connection states the TV screens draw, each with its caption. */
enum class ConnectionStatus(val label: String) {
    Disconnected("Not protected"),
    Connecting("Connecting"),
    Connected("Protected"),
    Disconnecting("Disconnecting"),
    /**
     * The label is the caption shown to the user, so changing it changes the on-screen text and
     * not the state.
     */
    Error("Couldn't connect"),
}

/**
 * Colours are ARGB hex values, and each one here has full alpha.
 */
object TvColors {
    val background = Color(0xFF0B0F14)
    val surface = Color(0xFF161C24)
    val border = Color(0xFF2A323D)
    val outline = Color(0xFF3A4450)
    val buttonBorder = Color(0xFF56616E)
    val textPrimary = Color(0xFFF2F5F8)
    val textSecondary = Color(0xFFB3BCC6)
    val textTertiary = Color(0xFF8A94A0)
    val accent = Color(0xFF4FC3F7)
    val onAccent = Color(0xFF06121A)
    val success = Color(0xFF5BD68A)
    val warning = Color(0xFFF2C14E)
    val warningBackground = Color(0xFF2E2716)
    val error = Color(0xFFFF6B6B)
}

/**
 * All the steps are multiples of 4 dp, and they grow from 4 dp up to 64 dp.
 */
object TvSpacing {
    val xxs = 4.dp
    val xs = 8.dp
    val sm = 12.dp
    val md = 16.dp
    val lg = 24.dp
    val xl = 32.dp
    val xxl = 48.dp
    val xxxl = 64.dp
}

object TvDimens {
    val focusBorderWidth = 3.dp
    val orbSize = 320.dp
    val screenPaddingHorizontal = 58.dp
    val screenPaddingVertical = 32.dp
}

/**
 * The glow uses the accent's colour at partial alpha, so it tints the area behind a focused item
 * without hiding it.
 */
object TvGlow {
    val focused = Color(0x664FC3F7)
}

object TvTypeScale {
    val large = TextStyle(fontSize = 24.sp, fontWeight = FontWeight.SemiBold)
}

object TvTextStyles {
    val headline = TextStyle(fontSize = 40.sp, fontWeight = FontWeight.Bold)
    val title = TextStyle(fontSize = 22.sp, fontWeight = FontWeight.SemiBold)
    val body = TextStyle(fontSize = 18.sp)
    val caption = TextStyle(fontSize = 15.sp)
}

@Immutable
class TvPalette(val highlight: Color)

/** Shapes and selection colours the TV screens read from [LocalTvTheme]. */
@Immutable
class TvTheme(
    val cardShape: Shape = RoundedCornerShape(28.dp),
    val controlShape: Shape = RoundedCornerShape(16.dp),
    val pillShape: Shape = RoundedCornerShape(50),
    val palette: TvPalette = TvPalette(TvColors.accent),
    val selectedBackground: Color = Color(0xFF12303F),
    val selectedBorder: Color = TvColors.accent,
)

/**
 * A static local recomposes the whole subtree under its provider when the provided value changes,
 * instead of tracking each reader.
 */
val LocalTvTheme = staticCompositionLocalOf { TvTheme() }

object Formats {
    /** Seconds as h:mm:ss, or m:ss under an hour. */
    fun duration(seconds: Long): String {
        // Negative input is clamped, so -5 gives "0:00".
        val s = seconds.coerceAtLeast(0L)
        // Minutes are (s / 60) % 60. For example, 3725 gives "1:02:05", and 125 gives "2:05" with
        // the minutes unpadded.
        return if (s >= 3600) String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
        else String.format(Locale.US, "%d:%02d", s / 60, s % 60)
    }

    /** A byte rate split into its number and unit, e.g. ("1.2", "MB/s"). */
    fun rate(bytesPerSec: Long): Pair<String, String> = when {
        // The thresholds are decimal, not 1024. For example, 1_234_567 gives ("1.2", "MB/s"),
        // 1_500 gives ("1.5", "KB/s") and 999 gives ("999", "B/s").
        bytesPerSec >= 1_000_000L -> String.format(Locale.US, "%.1f", bytesPerSec / 1_000_000.0) to "MB/s"
        bytesPerSec >= 1_000L -> String.format(Locale.US, "%.1f", bytesPerSec / 1_000.0) to "KB/s"
        else -> bytesPerSec.toString() to "B/s"
    }
}

object ServerText {
    fun displayTitle(title: String): String = HostNameUtils.cleanTitle(title)

    fun countryName(countryCode: String): String = HostNameUtils.countryNameFor(countryCode)

    /** The flag emoji of a two-letter country code, or an empty string. */
    fun flag(countryCode: String): String {
        // The code is trimmed first, so " gb " is accepted. Only ASCII A to Z passes the check
        // below.
        val code = countryCode.trim().uppercase(Locale.UK)
        // Codes that are too short or too long, or that contain digits, such as "g1" or "gbr",
        // give an empty string.
        if (code.length != 2 || !code.all { it in 'A'..'Z' }) return ""
        // Each letter maps to the Unicode regional indicator at 0x1F1E6 plus its offset from 'A'.
        // Character.toChars returns the surrogate pair, and a pair of indicators renders as a
        // flag.
        return code.map { String(Character.toChars(0x1F1E6 + (it - 'A'))) }.joinToString("")
    }
}
