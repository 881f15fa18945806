package app.nav

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.viewModelScope
import app.ui3.TabSelection
import com.quavilia.android.domain.model.VpnConnectionState
import home.HomeViewModel
import kotlinx.coroutines.launch

/**
 * Runs the command VpnIntentRouter holds once the main screen shows, so
 * a command sent while the app was still starting runs after the launch checks.
 */
@Composable
fun VpnCommandEffect(viewModel: HomeViewModel, selectedTab: MutableState<TabSelection>) {
    val pending = VpnIntentRouter.stateWrapper.collectAsState()
    LaunchedEffect(pending.value) { runVpnCommand(pending.value as VpnCommand?, viewModel, selectedTab) }
}

internal fun runVpnCommand(value: VpnCommand?, viewModel: HomeViewModel, selectedTab: MutableState<TabSelection>) {
    if (value != null) {
        // Runs for any non-null command: the pending intent is cleared and the screen reset to
        // Home before the command is handled.
        VpnIntentRouter.clearPending()
        selectedTab.value = TabSelection.Home
        val connectionState = viewModel.connectionState
        when (value) {
            // Connecting or reconnecting is cancelled, Connected is disconnected, and any other
            // state has nothing to disconnect.
            is DisconnectAction ->
                when (connectionState.value) {
                    VpnConnectionState.CONNECTING,
                    VpnConnectionState.RECONNECTING,
                    -> viewModel.cancelConnecting()
                    VpnConnectionState.CONNECTED -> viewModel.disconnect()
                    else -> {}
                }
            // Only DISCONNECTED or ERROR lead to a connect; a request in any other state is
            // ignored.
            is ConnectAction ->
                if (connectionState.value == VpnConnectionState.DISCONNECTED ||
                    connectionState.value == VpnConnectionState.ERROR
                ) {
                    // The command can come before the server list has loaded: this waits for the
                    // list (up to 10 s) in viewModelScope, then connects the chosen or first server.
                    viewModel.connectWithDefaultServer()
                }
            is ConnectToAction ->
                viewModel.viewModelScope.launch {
                    viewModel.connectToHostname(value.hostname)
                }
        }
    }
}
