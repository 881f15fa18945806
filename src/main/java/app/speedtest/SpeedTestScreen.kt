/*
 * Shows the speed test page in the settings screen frame, handing the sub page the theme tokens, a
 * running flag, the view model and its latest state.
 */
package app.speedtest

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import app.ui.Dimens
import app.ui.LocalThemeTokens
import app.ui3.showSettingsScreen

/** The speed test page (route speed_test). */
@Composable
fun SpeedTestScreen(onBack: () -> Unit, viewModel: SpeedTestViewModel) {
    // Each new uiState value recomposes the page, so the running flag follows the phase.
    val ui by viewModel.uiState.collectAsState()
    showSettingsScreen("Speed test", onBack, actionLabel = "Back") {
        Column(Modifier.padding(top = Dimens.md)) {
            // The test counts as running between Start and Done.
            SpeedTestSubPage(LocalThemeTokens.current, ui.phase != SpeedTestPhase.Idle && ui.phase != SpeedTestPhase.Done, viewModel, ui)
        }
    }
}
