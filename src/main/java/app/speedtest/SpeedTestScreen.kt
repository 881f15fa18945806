package app.speedtest

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import app.ui.LocalThemeTokens
import app.ui3.showSettingsScreen

/** The speed test page (route speed_test). */
@Composable
fun SpeedTestScreen(onBack: () -> Unit, viewModel: SpeedTestViewModel) {
    val ui by viewModel.uiState.collectAsState()
    showSettingsScreen("Speed test", onBack, actionLabel = "Back") {
        Column {
            // The test counts as running between Start and Done.
            SpeedTestSubPage(LocalThemeTokens.current, ui.phase != SpeedTestPhase.Idle && ui.phase != SpeedTestPhase.Done, viewModel, ui)
        }
    }
}
