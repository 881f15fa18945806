/*
 * Holds three untyped slots whose meaning depends on caseIndex. runCase casts them to the types
 * its branch needs, so a slot of the wrong type fails with a ClassCastException at run time.
 */
package app.ui3

import android.net.Uri
import android.view.InputEvent
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import app.measurement.futures.MeasurementFutures
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body shared by two launches: case 0 runs the press animation,
 * any other case registers a measurement source.
 */
internal class ActionSuspendLambda(
    private val target: Any?,
    private val argument1: Any?,
    private val argument2: Any?,
    private val caseIndex: Int,
) {

    @Suppress("UNCHECKED_CAST")
    suspend fun runCase(scope: CoroutineScope) {
        when (caseIndex) {
            0 -> {
                val animatable = target as Animatable<Float, AnimationVector1D>
                val flag = argument1 as Ref.BooleanRef
                val onFinished = argument2 as () -> Unit
                // Animates to 1 over 800 ms. If the coroutine is cancelled partway, animateTo
                // throws and the lines below never run, so the flag stays false.
                animatable.animateTo(1f, tween(800, easing = m.y_2.c))
                flag.element = true
                onFinished()
                // Snapping back to 0 without animation resets the value only after onFinished has
                // run.
                animatable.snapTo(0f)
            }
            else -> {
                // Any caseIndex other than 0 lands here, and the call suspends until
                // registerSource completes.
                val client = (target as MeasurementFutures).client
                val uri = argument1 as Uri
                val event = argument2 as InputEvent
                client.registerSource(uri, event)
            }
        }
    }
}
