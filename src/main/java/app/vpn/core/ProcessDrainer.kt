package app.vpn.core

import timber.log.Timber

/**
 * Reads a child process's output on its own thread so the child never blocks on a full pipe.
 * kind 1: the process was just destroyed; drain what is left, then reap it (forcibly after 2 s).
 * kind 2: the engine is running; forward each output line to the log until the stream ends.
 */
class ProcessDrainer(private val process: Process, private val kind: Int) : Runnable {
    override fun run() {
        try {
            process.inputStream.bufferedReader().useLines { lines ->
                lines.forEach { line -> if (kind == 2) Timber.d("engine: %s", line) }
            }
        } catch (_: Exception) {
        }
        if (kind == 1) {
            try {
                if (!process.waitFor(2, java.util.concurrent.TimeUnit.SECONDS)) process.destroyForcibly()
            } catch (_: InterruptedException) {
                process.destroyForcibly()
            }
        }
    }
}
