/*
 * Maps chip tones to colours and draws the TV status orb by wrapping the shared connect orb,
 * adding an optional pulse, a circular clip and tap handling.
 */
package orb

import androidx.compose.foundation.clickable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import app.ui.ConnectionState
import app.ui3.ConnectOrb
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

/**
 * The round status button of the TV screens, drawn as the connect orb. It pulses while connecting
 * when [animate] is on; a null [onClick] leaves it inert.
 */
@Composable
fun ConnectionOrb(
    status: ConnectionStatus,
    onClick: (() -> Unit)?,
    size: Dp,
    animate: Boolean = true,
    label: String? = null,
) {
    // The infinite transition exists only inside this branch. Leaving Connecting or turning
    // animate off drops it from composition, and the scale returns to 1f. While it runs, the scale
    // swings between 0.9 and 1 over 900 ms each way.
    val pulse = if (animate && status == ConnectionStatus.Connecting) {
        val transition = rememberInfiniteTransition(label = "orb")
        val value by transition.animateFloat(0.9f, 1f, infiniteRepeatable(tween(900), RepeatMode.Reverse), label = "pulse")
        value
    } else 1f
    // ConnectionState.valueOf(status.name) needs every ConnectionStatus name to exist in
    // ConnectionState, or it throws. The second argument is 1f only for Connected. Clipping before
    // clickable keeps the tap area round.
    ConnectOrb(
        ConnectionState.valueOf(status.name),
        if (status == ConnectionStatus.Connected) 1f else 0f,
        size,
        Modifier.graphicsLayer { scaleX = pulse; scaleY = pulse }.clip(CircleShape)
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier),
    ) {
        // An explicit label replaces the status's own label.
        Text(label ?: status.label, color = TvColors.textPrimary, style = TvTextStyles.title)
    }
}
