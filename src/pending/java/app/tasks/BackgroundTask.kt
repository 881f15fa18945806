/*
 * Runs one of three jobs on an untyped target, chosen by kind: running a plain Runnable, replaying
 * a stored pointer event, or looping over work taken from a runner. Every kind other than 0 and 1
 * takes the loop branch.
 */
package app.tasks

import android.view.MotionEvent
import java.util.concurrent.ThreadPoolExecutor
import java.util.logging.Level

class BackgroundTask(
    @JvmField val target: Any,
    @JvmField val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            // Only Exception is caught, so an Error still propagates out of run.
            0 -> try { (target as Runnable).run() } catch (ex: Exception) { y4.b_2.v("Executor", "Background execution failure.", ex) }
            1 -> {
                // Re-sends the last pointer event as a move (or hover move) unless it ended the gesture
                val view = target as s1.s_2
                view.removeCallbacks(this)
                val ev: MotionEvent = view.p0 ?: return
                // Tool type 3 is a mouse. For a mouse, ACTION_UP (1) and ACTION_HOVER_EXIT (10)
                // stop the replay; for other tools, only ACTION_UP does.
                val isMouse = ev.getToolType(0) == 3
                val action = ev.actionMasked

                if (isMouse) {
                    if (action == 10 || action == 1) return
                } else {
                    if (action == 1) return
                }
                // Hover enter (9) and hover move (7) both become hover move (7); any other action
                // becomes ACTION_MOVE (2).
                val mapped = if (action == 9 || action == 7) 7 else 2
                view.G(ev, mapped, view.q0_3, false)
            }
            else -> while (true) {
                // Runs queued tasks until none is left; a failing task reschedules this runner
                val runner = target as s8.d_2
                // A null from c() ends the loop, and run returns.
                val task = synchronized(runner) { runner.c() } ?: return
                val queue = task.c!!
                val loggable = s8.d_2.j_3.isLoggable(Level.FINE)
                var startNanos = -1L
                if (loggable) {
                    startNanos = System.nanoTime()
                    n7.a_2.o(task, queue, "starting")
                }
                try {
                    s8.d_2.a(runner, task)
                } catch (e: Throwable) {
                    try {
                        (runner.a.d as ThreadPoolExecutor).execute(this)
                        // Rethrowing ends this loop after another run of this runnable has already
                        // been handed to the executor.
                        throw e
                    } finally {
                        if (loggable) {
                            n7.a_2.o(task, queue, "failed a run in " + n7.a_2.A(System.nanoTime() - startNanos))
                        }
                    }
                }
                if (loggable) {
                    n7.a_2.o(task, queue, "finished run in " + n7.a_2.A(System.nanoTime() - startNanos))
                }
            }
        }
    }
}
