/*
 * Draws the connect orb: the ring colour, the disc progress and, while in error, a repeating wave
 * all animate, and a horizontal shake moves the whole box. The status that is drawn is read from
 * `shown`, not from `state` directly. `shown` starts as the first state, and each change of
 * `state` hands it to ShakeAnimation together with the shake animatable.
 */
package app.ui3

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import app.ui.ConnectionLabels
import app.ui.ConnectionState
import app.ui.ThemeColors

/**
 * Connected maps to green, Error to the error red, and both Disconnected and Disconnecting to the
 * disconnected red. Every other state, such as one still connecting, gets amber.
 */
private fun orbColor(state: ConnectionState): Color = when (state) {
    ConnectionState.Connected -> ThemeColors.connectedGreen
    ConnectionState.Error -> ThemeColors.errorRed
    ConnectionState.Disconnected, ConnectionState.Disconnecting -> ThemeColors.disconnectedRed
    else -> ThemeColors.connectingAmber
}

/**
 * The connect orb: the ring of [GaugeCanvasDrawer] styled by [state] around the disc drawn for
 * [progress], [content] on top (the orb icons unless given), shaken once by [ShakeAnimation] on a
 * change into Error.
 */
@Composable
fun ConnectOrb(
    state: ConnectionState,
    progress: Float,
    size: Dp,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit = { showOrbIcons(size = size * 0.6f) },
) {
    // When animations are disabled, the wave is replaced by a fixed value, and the same flag is
    // passed to ShakeAnimation.
    val still = ConnectionLabels.LocalAnimationsDisabled.current
    // This is remembered once without a key, so a later `state` reaches the drawing only through
    // what ShakeAnimation does with this holder.
    val shown = remember { mutableStateOf(state) }
    // The value of this animatable is read as a dp offset on the x axis. It starts at 0, which
    // means no shift.
    val shake = remember { Animatable(0f) }
    // Keying on `state` restarts the effect on every state change and cancels a run that is still
    // going.
    LaunchedEffect(state) { ShakeAnimation(state, still, shake, shown) }
    val status = shown.value
    val color = animateColorAsState(orbColor(status), label = "ring")
    val disc = animateFloatAsState(progress, label = "disc")
    // The wave runs only for an error status with animations on. It goes from 0 to 1 over 1200 ms
    // and repeats. In every other case it is 1, so the `1f - wave` argument is 0.
    val wave = if (status.isError && !still) {
        rememberInfiniteTransition(label = "wave").animateFloat(0f, 1f, infiniteRepeatable(tween(1200)), label = "wave").value
    } else {
        1f
    }
    // The lambda form of offset converts the shake value at placement time. For example, 4f at
    // density 2 moves the orb 8 px to the right.
    Box(modifier.offset { IntOffset(shake.value.dp.roundToPx(), 0) }.size(size), contentAlignment = Alignment.Center) {
        Canvas(
            Modifier.matchParentSize(),
            onDraw = GaugeCanvasDrawer(disc.value, status == ConnectionState.Connected, status, 1f - wave, wave, color),
        )
        // Content is composed after the Canvas, so it draws on top of the ring and disc.
        content()
    }
}
