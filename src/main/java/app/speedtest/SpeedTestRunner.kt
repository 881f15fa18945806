/*
 * Runs a speed test as three measurements on the IO dispatcher: ping, then download, then upload.
 * The UI phase moves forward before each step, so observers can see which step is running. The
 * result goes to the front of the history and is saved after the UI is updated. Any exception ends
 * the run in Done with an error message instead of being thrown to the caller.
 */
package app.speedtest

import app.logging.AppLog
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

// ── Test orchestration ────────────────────────────────────────────────────────

suspend fun SpeedTestViewModel.runSpeedTest() {
    try {
        // Clearing the previous results first means a rerun never shows stale numbers.
        _uiState.update { it.copy(phase = SpeedTestPhase.Ping, pingMs = null,
            download = null, upload = null, progress = 0f, error = null) }
        val ping = withContext(Dispatchers.IO) { measureLatency() }

        _uiState.update { it.copy(phase = SpeedTestPhase.Download, pingMs = ping) }
        val dl = withContext(Dispatchers.IO) { measureDownload() }

        _uiState.update { it.copy(phase = SpeedTestPhase.Upload, download = dl, progress = 0f) }
        val ul = withContext(Dispatchers.IO) { measureUpload() }

        // With no connected server, or a null title, the fixed fallback text is used.
        val serverName = connectionManager.connectedServer.value
            ?.title ?: "Without VPN"

        val result = SpeedResult(
            downloadMbps = dl,
            uploadMbps   = ul,
            pingMs       = ping,
            serverName   = serverName,
            timestamp    = System.currentTimeMillis()
        )

        // Newest first: with 20 stored results, adding one drops the oldest, so 20 remain.
        val newHistory = (listOf(result) + _uiState.value.history).take(20)
        _uiState.update {
            it.copy(
                phase    = SpeedTestPhase.Done,
                upload   = ul,
                progress = 1f,
                history  = newHistory
            )
        }
        withContext(Dispatchers.IO) { saveHistory(newHistory) }

    } catch (e: Exception) {
        AppLog.error(e, "Speed test failed")
        _uiState.update {
            it.copy(phase = SpeedTestPhase.Done,
                error = "The test didn't finish. Check your connection and try again.")
        }
    }
}

/** The launched form of [runSpeedTest] (started by [SpeedTestViewModel.start]). */
class SpeedTestRunner(
    val viewModel: SpeedTestViewModel,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.runSpeedTest()
    }
}
