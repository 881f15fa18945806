package app.compose

import home.HomeViewModel as MainViewModel
import kotlinx.coroutines.isActive

/**
 * Long-running polling coroutines for [MainViewModel].
 */

// ── Kill-switch poll ─ 5 s cadence ─────────────────────────────────────────
internal suspend fun pollKillSwitch(scope: kotlinx.coroutines.CoroutineScope, owner: MainViewModel) {
    // Cancelling the scope also cancels the delay, so the loop stops without waiting out the 5 s.
    while (scope.isActive) {
        owner._killSwitchState.value = owner.connectionManager.killSwitchState()
        kotlinx.coroutines.delay(5_000L)
    }
}

// ── Periodic data refresh — after 2 s, then every 60 s ─────────────────────
internal suspend fun pollSecurity(scope: kotlinx.coroutines.CoroutineScope, owner: MainViewModel) {
    // Loads run at 2 s, 62 s, 122 s and so on after start.
    kotlinx.coroutines.delay(2_000L)
    owner.loadInitialData()
    while (scope.isActive) {
        kotlinx.coroutines.delay(60_000L)
        owner.loadInitialData()
    }
}
