package app.speedtest

import android.content.Intent
import android.os.Build
import androidx.core.content.FileProvider
import androidx.lifecycle.viewModelScope
import app.monitor.LogManager
import app.ui.FormatUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Writes the support export: app and device, the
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
        fileLogs.forEach { logFile ->
            sb.appendLine("── ${logFile.name} ──")
            sb.appendLine(LogManager.readLogFile(logFile))
            sb.appendLine()
        }
    }
    outFile.writeText(sb.toString())
    return outFile
}

fun HomeViewModel.setLogging(enabled: Boolean): Job = viewModelScope.launch(block = ProbeRefresh(this, enabled, null, 1))

/**
 * Writes the log export and hands a share chooser for it to [share]. The old error is cleared
 * first so a stale message does not survive a successful export.
 */
fun HomeViewModel.exportLogs(share: (Intent) -> Unit): Job = viewModelScope.launch {
    errorMessage.value = null
    try {
        val file = withContext(Dispatchers.IO) { writeLogExport() }
        // The authority is the package name plus ".fileprovider". getUriForFile throws when
        // no provider matches, which lands in the catch below.
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.putExtra(Intent.EXTRA_SUBJECT, "QuaviLia Android logs")
        // Grants the receiving app read access to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        share(Intent.createChooser(intent, "Send logs"))
    } catch (e: Exception) {
        // On any failure the share callback is never invoked; only the log and the user
        // message remain.
        Timber.e(e, "Log export failed")
        errorMessage.value = "Couldn't create the log file. Try again."
    }
}
