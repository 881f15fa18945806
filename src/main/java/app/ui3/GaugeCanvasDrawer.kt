/*
 * Draws a circular gauge into a DrawScope as a function object, in this order: an outer ring, an
 * inner disc filled with a radial blue-teal gradient, a faint top shade, and a thin outline on the
 * disc. The ring depends on state. When connected it is a green dashed ring. Otherwise, in an
 * error state, it is a thin dashed ring plus a wave ring in the pulse color, and in any other
 * state a solid ring in the pulse color. progress sets how far the disc and the wave are inset
 * from the edge, while waveAlpha and waveFraction set the wave's fade and size.
 */
package app.ui3

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import app.ui.ConnectionState
import app.ui.Dimens
import app.ui.ThemeColors

/**
 * Canvas gauge drawer: an outer ring styled by the connection state and a shaded inner disc.
 */
internal class GaugeCanvasDrawer(
    private val progress: Float,
    private val isConnected: Boolean,
    private val status: ConnectionState,
    private val waveAlpha: Float,
    private val waveFraction: Float,
    private val pulseColor: State<Color>,
) : (DrawScope) -> Unit {

    override fun invoke(scope: DrawScope) {
        with(scope) {
            val gaugeCenter = center
            // Radii come from the smaller side of the draw area, so the gauge stays round in a
            // non-square canvas.
            val outerRadius = size.minDimension / 2
            val ringStroke = Dimens.gaugeStrokeWidth.toPx()
            val inset = Dimens.gaugeInset.toPx()
            // For example, a 200px canvas with a 20px inset at progress 0.5 gives outer 100 and
            // inner 90. Because the disc is drawn after the ring, the ring shows only where
            // innerRadius is below its radius.
            val innerRadius = outerRadius - (inset * progress)

            if (isConnected) {
                // The stroke straddles outerRadius - ringStroke, so the ring's outer edge sits
                // half a stroke inside the canvas edge.
                drawCircle(
                    color = ThemeColors.connectedGreen,
                    radius = outerRadius - ringStroke,
                    center = gaugeCenter,
                    style = Stroke(
                        width = ringStroke,
                        pathEffect = PathEffect.dashPathEffect(floatArrayOf(6.dp.toPx(), 5.dp.toPx())),
                    ),
                )
            } else {
                if (status.isError) {
                    val ringRadius = outerRadius - ringStroke
                    drawCircle(
                        color = pulseColor.value.copy(alpha = 0.6f),
                        radius = ringRadius,
                        center = gaugeCenter,
                        style = Stroke(
                            width = 1.dp.toPx(),
                            pathEffect = PathEffect.dashPathEffect(floatArrayOf(4.dp.toPx(), 4.dp.toPx())),
                        ),
                    )

                    val waveRadius = outerRadius - (10.dp.toPx() * progress)
                    // waveFraction scales the wave radius, so 0 collapses the wave to the centre.
                    val scaledWaveRadius = waveFraction * waveRadius

                    drawCircle(
                        color = pulseColor.value.copy(alpha = waveAlpha),
                        radius = if (scaledWaveRadius > ringRadius) {
                            ringRadius
                        } else {
                            scaledWaveRadius
                        },
                        center = gaugeCenter,
                        style = Stroke(width = ringStroke),
                    )
                } else {
                    drawCircle(
                        color = pulseColor.value,
                        radius = outerRadius - ringStroke,
                        center = gaugeCenter,
                        style = Stroke(width = ringStroke),
                    )
                }
            }

            drawCircle(
                brush = Brush.radialGradient(
                    colors = listOf(ThemeColors.primaryBlue, ThemeColors.accentTeal),
                    center = Offset(gaugeCenter.x, gaugeCenter.y - 0.35f * innerRadius),
                    radius = 1.3f * innerRadius,
                ),
                radius = innerRadius,
                center = gaugeCenter,
            )

            // This layer fades from 10% textSecondary at the disc top to transparent at 0.2 radius
            // above centre, over the gradient.
            drawCircle(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        ThemeColors.textSecondary.copy(alpha = 0.1f),
                        Color.Transparent,
                    ),
                    startY = gaugeCenter.y - innerRadius,
                    endY = gaugeCenter.y - 0.2f * innerRadius,
                ),
                radius = innerRadius,
                center = gaugeCenter,
            )

            // Drawn last, so the outline sits on top of both fills.
            drawCircle(
                color = ThemeColors.gaugeOutline,
                radius = innerRadius,
                center = gaugeCenter,
                style = Stroke(width = 1.dp.toPx()),
            )
        }
    }
}
