/*
 * Drives a state holder and an optional session holder from the lifecycle events of the observed
 * owner. On ON_CREATE it passes scope, ref, stateHolder, the owner, this observer and view to
 * x7.c0_2.r. On ON_START it resumes the continuations queued on the coordinator while its d flag
 * is false, then resumes whatever stateHolder.t() returns if ON_STOP had set stateHolder.q. On
 * ON_DESTROY it calls stateHolder.s().
 */
package app.navigation.state

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class LifecycleStateObserver(
    val scope: c8.e_2,
    val sessionHolder: g0.i1_2?,
    val stateHolder: g0.u1_2,
    val ref: kotlin.jvm.internal.y_2,
    val view: View,
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                x7.c0_2.r(scope, null, 4, androidx.lifecycle.h0_2(ref, stateHolder, source, this, view, null), 1)
            }
            Lifecycle.Event.ON_START -> {
                val sessionHolder = this.sessionHolder
                if (sessionHolder != null) {
                    val coordinator = sessionHolder.f as g0.p0_2
                    synchronized(coordinator.a) {
                        // Taking the lock on coordinator.a a second time is reentrant on the JVM,
                        // so this nested synchronized does not deadlock.
                        val shouldResume = synchronized(coordinator.a) { coordinator.d }
                        if (!shouldResume) {
                            // b and c are swapped before resuming. The old b list is iterated
                            // while coordinator.b already points to the other list, and the old
                            // list is then cleared for reuse.
                            val continuations = coordinator.b
                            coordinator.b = coordinator.c
                            coordinator.c = continuations
                            // Once d is true, later ON_START events skip this block.
                            coordinator.d = true
                            var index = 0
                            while (index < continuations.size) {
                                @Suppress("UNCHECKED_CAST")
                                (continuations[index] as Continuation<Unit>).resume(Unit)
                                index++
                            }
                            continuations.clear()
                        }
                    }
                }

                // q is read and cleared under the stateHolder.b lock, but the resume below runs
                // after that lock is released.
                val next = synchronized(stateHolder.b) {
                    if (stateHolder.q) {
                        stateHolder.q = false
                        stateHolder.t()
                    } else {
                        null
                    }
                }
                next?.resume(Unit)
            }
            Lifecycle.Event.ON_STOP -> {
                synchronized(stateHolder.b) {
                    stateHolder.q = true
                }
            }
            Lifecycle.Event.ON_DESTROY -> {
                stateHolder.s()
            }
            else -> { }
        }
    }
}
