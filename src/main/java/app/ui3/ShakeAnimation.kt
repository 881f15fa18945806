package app.ui3

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import app.ui.ConnectionState
import app.ui.Dimens

/**
 * Shake animation: runs only when the status changes into Error and shaking is not skipped.
 * Fires a 5-step amplitude sequence, 60ms per step, then stores the new status.
 */
internal suspend fun ShakeAnimation(
    targetStatus: ConnectionState,
    skipShake: Boolean,
    offsetAnimatable: Animatable<Float, *>,
    statusState: MutableState<ConnectionState>,
) {
    // The shake runs only on a change into Error. A repeated Error or skipShake just stores the
    // status.
    if (targetStatus == ConnectionState.Error && statusState.value != ConnectionState.Error && !skipShake) {
        val amplitude = Dimens.shakeAmplitude
        val offsets = arrayOf(amplitude, -amplitude, amplitude * 0.66f, -amplitude * 0.66f, 0f)
        for (offset in offsets) {
            // Each animateTo suspends until it finishes, so the five 60ms steps run in order,
            // about 300ms in all.
            offsetAnimatable.animateTo(offset, tween(60))
        }
        // The status is stored only after the whole sequence ends.
        statusState.value = targetStatus
    } else {
        statusState.value = targetStatus
    }
}
