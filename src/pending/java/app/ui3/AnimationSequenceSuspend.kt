package app.ui3

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Press handler: runs the press animation while the press lasts. If the press
 * ends before the animation has finished, the animation job is cancelled and a
 * reset is launched.
 */
internal class AnimationSequenceSuspend(
    private val receiver: Any?,
    private val coroutineScope: CoroutineScope,
    private val animatable: Animatable<Float, AnimationVector1D>,
    private val onFinished: () -> Unit,
) {

    private var job: Job? = null

    suspend fun run() {
        val flag = Ref.BooleanRef()
        // Launched in the outer scope, so the animation runs while this function waits for the
        // press to end.
        val launched = coroutineScope.launch {
            ActionSuspendLambda(animatable, flag, onFinished, null, 0).runCase(this)
        }
        job = launched
        // Suspends until the press ends
        (receiver as p.m0_2).c()
        // A false flag means the animation did not complete. It is cancelled and a separate
        // coroutine animates back to 0.
        if (!flag.element) {
            launched.cancel()
            coroutineScope.launch {
                animatable.animateTo(0f)
            }
        }
    }
}
