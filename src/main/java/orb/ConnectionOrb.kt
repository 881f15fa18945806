package orb

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import components.ChipTone
import theme.ConnectionStatus
import theme.TvColors
import theme.TvTextStyles

/** The dot colour of a status chip. */
fun toneColor(tone: ChipTone): Color = when (tone) {
    ChipTone.Secure -> TvColors.success
    ChipTone.Info -> TvColors.accent
    ChipTone.Warning -> TvColors.warning
}

private fun statusColor(status: ConnectionStatus): Color = when (status) {
    ConnectionStatus.Connected -> TvColors.success
    ConnectionStatus.Error -> TvColors.error
    ConnectionStatus.Disconnected -> TvColors.warning
    else -> TvColors.accent
}

/**
 * The round status button of the TV screens. It pulses while connecting when [animate] is on; a
 * null [onClick] leaves it inert.
 */
@Composable
fun ConnectionOrb(
    status: ConnectionStatus,
    onClick: (() -> Unit)?,
    size: Dp,
    animate: Boolean = true,
    label: String? = null,
) {
    val pulse = if (animate && status == ConnectionStatus.Connecting) {
        val transition = rememberInfiniteTransition(label = "orb")
        val value by transition.animateFloat(0.9f, 1f, infiniteRepeatable(tween(900), RepeatMode.Reverse), label = "pulse")
        value
    } else 1f
    Box(
        Modifier.size(size).graphicsLayer { scaleX = pulse; scaleY = pulse }.clip(CircleShape)
            .background(statusColor(status).copy(alpha = 0.25f))
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier),
        contentAlignment = Alignment.Center,
    ) {
        Text(label ?: status.label, color = TvColors.textPrimary, style = TvTextStyles.title)
    }
}
