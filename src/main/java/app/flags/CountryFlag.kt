package app.flags

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import app.ui.CardDimens
import app.ui.TextStyles
import app.ui.ThemeColors
import java.util.Locale

/**
 * The flag of a two-letter country code, drawn as its pair of regional-indicator letters. Anything
 * else shows a globe.
 */
@Composable
fun CountryFlag(code: String?, modifier: Modifier = Modifier) {
    Text(flagOf(code), modifier = modifier, style = TextStyles.bodyStyle.copy(fontSize = 20.sp, lineHeight = 24.sp))
}

/** The flag text of a country code: two regional indicators, or a globe for a bad code. */
fun flagOf(code: String?): String {
    val upper = code?.trim()?.uppercase(Locale.ROOT)
    if (upper == null || upper.length != 2 || !upper.all { it in 'A'..'Z' }) return "\uD83C\uDF10"
    return upper.map { String(Character.toChars(0x1F1E6 + (it - 'A'))) }.joinToString("")
}

/** A rounded square that centres a flag or icon. */
@Composable
fun FlagBox(size: Dp = CardDimens.flagSize, content: @Composable () -> Unit) {
    Box(
        modifier = Modifier.size(size).clip(RoundedCornerShape(size / 4)).background(ThemeColors.fieldBackground),
        contentAlignment = Alignment.Center,
    ) { content() }
}
