/*
 * Turns each log call into a level name and adds the printed stack trace of any attached throwable
 * after the message. It then hands the level, tag and text to FileLogSink.
 */
package app.di

import android.util.Log
import timber.log.Timber
import java.io.PrintWriter
import java.io.StringWriter

/**
 * Log tree that forwards every message to a [FileLogSink],
 * appending the stack trace of any throwable.
 */
class ForwardingLogTree(
    val sink: FileLogSink
) : Timber.Tree() {

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // Any priority outside these five, such as Log.ASSERT (7), is sent as UNKNOWN.
        val priorityName = when (priority) {
            Log.VERBOSE -> "VERBOSE"
            Log.DEBUG   -> "DEBUG"
            Log.INFO    -> "INFO"
            Log.WARN    -> "WARN"
            Log.ERROR   -> "ERROR"
            else        -> "UNKNOWN"
        }
        val fullMessage = if (t != null) {
            val sw = StringWriter()
            val pw = PrintWriter(sw)
            t.printStackTrace(pw)
            pw.flush()
            "$message\n${sw}"
        } else {
            message
        }
        sink.invoke(priorityName, tag, fullMessage)
    }
}
