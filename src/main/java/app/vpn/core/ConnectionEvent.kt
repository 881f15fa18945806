package app.vpn.core

import com.quavilia.android.domain.model.LogTone

/** One line of the connection log shown on Home and written into exported logs. */
data class ConnectionEvent(val timestamp: Long, val tone: LogTone, val text: String)
