package app.compose

import com.quavilia.android.domain.model.LogTone

/** One line of the connection log shown on Home. */
data class LogLine(val tone: LogTone, val text: String, val time: Long = System.currentTimeMillis())
