package app.speedtest

import app.prefs.SettingKeys
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

// ── Server Status ─────────────────────────────────────────────────────────────
suspend fun HomeViewModel.refreshProbe(force: Boolean) {
    // force is passed through unchanged to the probe's refresh.
    probe.runLeakTest(force)
}

/**
 * Suspends until the settings write returns, so call it from a coroutine.
 */
suspend fun HomeViewModel.setLoggingEnabled(enabled: Boolean) {
    settingsManager.writeSetting(SettingKeys.enableLogging, enabled)
}

/** The launched form: kind 0 refreshes the probe, any other kind sets logging on or off. */
class ProbeRefresh(
    val viewModel: HomeViewModel,
    val flag: Boolean,
    completion: Continuation<*>?,
    val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (kind == 0) viewModel.refreshProbe(flag) else viewModel.setLoggingEnabled(flag)
    }
}
