package app.speedtest

import android.os.Build
import app.monitor.LogManager
import app.ui.FormatUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Writes the support export (body as in app/network/SuspendTask.kt kind 2): app and device, the
 * connection state and events, then every saved log file. Run it off the main thread.
 */
internal fun HomeViewModel.writeLogExport(): File {
    // Earlier exports are deleted first, so the directory holds only the newest file.
    val logDir = File(context.cacheDir, "exports").apply {
        mkdirs()
        listFiles()?.forEach { it.delete() }
    }
    // The name has minute precision, so a second export in the same minute reuses the name.
    val stamp = SimpleDateFormat("yyyyMMdd-HHmm", Locale.UK).format(java.util.Date())
    val outFile = File(logDir, "quavilia-logs-$stamp.txt")
    val sb = StringBuilder()
    sb.appendLine("QuaviLia for Android 2.2.0 (13)")
    sb.appendLine("Device: ${Build.MANUFACTURER} ${Build.MODEL} · Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})")
    sb.appendLine("State: ${connectionManager.connectionState.value.displayName}")
    sb.appendLine("Kill switch: ${connectionManager.killSwitchEnabled()}")
    sb.appendLine()
    sb.appendLine("── Connection events ──")
    // The shared formatter is used only while holding its lock.
    connectionManager.events.value.forEach { line ->
        sb.appendLine("${synchronized(FormatUtils.timeFormat) { FormatUtils.timeFormat.format(line.timestamp) }} [${line.tone.name}] ${line.text}")
    }
    sb.appendLine()
    val fileLogs = fileLogger.listLogFiles()
    // An empty list is reported as file logging being off.
    if (fileLogs.isEmpty()) {
        sb.appendLine("── File logs: off (Settings › Diagnostics › Save debug logs) ──")
    } else {
        fileLogs.forEach { lf ->
            sb.appendLine("── ${lf.name} ──")
            sb.appendLine(LogManager.readLogFile(lf))
            sb.appendLine()
        }
    }
    outFile.writeText(sb.toString())
    return outFile
}
