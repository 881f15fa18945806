/*
 * Formats clock times, transfer speeds and elapsed durations as UK-locale strings for display.
 */
package app.ui

import java.text.SimpleDateFormat
import java.util.Locale

object FormatUtils {
    @JvmField
    val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.UK)
    @JvmField
    val hourMinuteFormat = SimpleDateFormat("HH:mm", Locale.UK)

    @JvmStatic
    fun formatTime(timestamp: Long): String {
        // The lock serialises use of the shared formatter, since SimpleDateFormat does not guard
        // itself against concurrent use.
        synchronized(hourMinuteFormat) {
            return hourMinuteFormat.format(timestamp)
        }
    }

    @JvmStatic
    fun formatSpeed(bytesPerSecond: Long): Pair<String, String> {
        // This converts bytes per second to megabits. For example, 1,500,000 B/s gives 12, which
        // returns ("12.0", "Mb/s"), while 10,000 B/s gives 0.08, which falls through to ("80",
        // "kb/s").
        val mbps = (bytesPerSecond * 8) / 1_000_000.0
        if (mbps >= 100) return Pair(String.format(Locale.UK, "%.0f", mbps), "Mb/s")
        if (mbps >= 0.1) return Pair(String.format(Locale.UK, "%.1f", mbps), "Mb/s")
        return Pair(String.format(Locale.UK, "%.0f", (bytesPerSecond * 8) / 1000.0), "kb/s")
    }

    @JvmStatic
    fun formatDuration(seconds: Long): String {
        // Negative input shows as 00:00:00, and 3725 gives "01:02:05".
        val s = if (seconds < 0) 0L else seconds
        return String.format(
            Locale.UK,
            "%02d:%02d:%02d",
            s / 3600,
            (s % 3600) / 60,
            s % 60
        )
    }
}
