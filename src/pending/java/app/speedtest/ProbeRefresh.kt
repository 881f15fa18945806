package app.speedtest

import app.prefs.SettingKeys

// ── Server Status ─────────────────────────────────────────────────────────────
suspend fun HomeViewModel.refreshProbe(force: Boolean) {
    // force is passed through unchanged to the probe's refresh.
    probe.refresh(force)
}

/**
 * Suspends until the settings write returns, so call it from a coroutine.
 */
suspend fun HomeViewModel.setLoggingEnabled(enabled: Boolean) {
    settingsManager.writeSetting(SettingKeys.enableLogging, enabled)
}
