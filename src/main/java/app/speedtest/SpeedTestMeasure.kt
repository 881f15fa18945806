package app.speedtest

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

// The speed test's steps and its history file.

    /** A new run starts only from Idle or Done, so repeated taps during a run never start a second one. */
fun SpeedTestViewModel.start() {
    val phase = uiState.value.phase
    if (phase == SpeedTestPhase.Idle || phase == SpeedTestPhase.Done) {
        viewModelScope.launch(block = SpeedTestRunner(this, null))
    }
}

fun SpeedTestViewModel.clearHistory() {
    viewModelScope.launch {
        withContext(Dispatchers.IO) { historyFile().delete() }
        _uiState.update { it.copy(history = emptyList()) }
    }
}

internal suspend fun SpeedTestViewModel.loadHistory() {
    val history = withContext(Dispatchers.IO) {
        // A missing file, an unreadable file or unparsable JSON all fall back to no history.
        try {
            if (historyFile().exists()) {
                json.decodeFromString(ListSerializer(SpeedResult.serializer()), historyFile().readText())
            } else {
                emptyList()
            }
        } catch (ignored: Exception) {
            emptyList()
        }
    }
    _uiState.update { it.copy(history = history) }
}

internal fun SpeedTestViewModel.saveHistory(history: List<SpeedResult>) {
    historyFile().writeText(json.encodeToString(ListSerializer(SpeedResult.serializer()), history))
}

/** Best of three zero-byte downloads in milliseconds; null when all three fail. */
internal fun SpeedTestViewModel.measureLatency(): Long? {
    val latencies = ArrayList<Long>()
    for (attempt in 1..3) {
        var latency: Long? = null
        try {
            val pingStart = System.nanoTime()
            // A zero-byte download, timed from send until the response is closed.
            httpClient.newCall(Request.Builder().url("https://speed.cloudflare.com/__down?bytes=0").build()).execute().close()
            latency = (System.nanoTime() - pingStart) / 1000000
        } catch (ignored: Exception) {
        }
        if (latency != null) {
            latencies.add(latency)
        }
    }
    return latencies.minOrNull()
}

/** Megabits per second for a 25 MB download; timing includes connection setup. */
internal fun SpeedTestViewModel.measureDownload(): Double {
    val startNanos = System.nanoTime()
    val response = httpClient.newCall(Request.Builder().url("https://speed.cloudflare.com/__down?bytes=25000000").build()).execute()
    var received = 0L
    response.use {
        val body = it.body ?: throw IllegalStateException("Empty response")
        val buffer = ByteArray(32768)
        body.byteStream().use { stream ->
            while (true) {
                val read = stream.read(buffer)
                if (read == -1) break
                received += read
                // Progress of the download, capped at 1 for a body longer than requested.
                val cappedProgress = (received.toFloat() / 25000000L).coerceAtMost(1.0f)
                _uiState.update { state -> state.copy(progress = cappedProgress) }
            }
        }
    }
    val endNanos = System.nanoTime()
    // Bytes × 8 / seconds / 1,000,000. For example, 25,000,000 bytes in 2 s gives 100.
    return received * 8 / ((endNanos - startNanos) / 1E09) / 1000000
}

/** Megabits per second for a 10 MB upload. */
internal fun SpeedTestViewModel.measureUpload(): Double {
    // The 80,000,000 below is this size times 8 and must change with it.
    val payload = ByteArray(10000000)
    val uploadBody = payload.toRequestBody("application/octet-stream".toMediaType())
    val uploadStart = System.nanoTime()
    httpClient.newCall(Request.Builder().url("https://speed.cloudflare.com/__up").post(uploadBody).build()).execute().close()
    val elapsedSeconds = (System.nanoTime() - uploadStart) / 1E09
    _uiState.update { it.copy(progress = 1.0f) }
    return 80000000 / elapsedSeconds / 1000000
}
