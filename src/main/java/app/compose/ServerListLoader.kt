/*
 * Builds the server list shown on the main screen and publishes it into the view model's state.
 * Regular servers come from the server repository, and dedicated IPs not already listed are
 * appended as extra entries. After the list is published, a server is selected if none is, and
 * then latency probing and the server probe are started. The loading flag is raised only when no
 * list is shown yet, and it is cleared once the merged list is stored.
 */
package app.compose

import androidx.lifecycle.viewModelScope

import com.quavilia.android.domain.model.ServerInfo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import home.HomeViewModel as MainViewModel
import timber.log.Timber

internal class ServerListLoader(
    private val viewModel: MainViewModel,
    private val refresh: Boolean,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope): Unit {
            // The flag is raised only for an empty list, so a refresh over a visible list does not
            // switch the screen to the loading state.
            if (viewModel.serverListState.value.isEmpty()) viewModel.serversLoadingState.value = true

            // The list is copied into a mutable one so dedicated IP entries can be appended to it.
            var servers = viewModel.serverRepository.loadServers(refresh).toMutableList()

            try {
                val dedicatedIps = viewModel.accountRepository.fetchDedicatedIps()
                for (dip in dedicatedIps) {
                    // A dedicated IP is skipped when any server's hostname already equals its
                    // address, so repeated loads do not add duplicates.
                    if (servers.none { it.hostname == dip.ipAddress }) {
                        // The formatted location name is used unless it is blank; in that case a
                        // location code "DE" becomes "de".
                        val countryCode = DedicatedIpFormatter.format(dip.locationName).takeIf { it.isNotBlank() } ?: dip.locationCode.lowercase()
                        servers.add(
                            ServerInfo(
                                dip.locationName,
                                dip.ipAddress,
                                true,
                                dip.ipAddress,
                                countryCode,
                                "",
                            ),
                        )
                    }
                }
            } catch (e: Exception) {
                // A failed fetch is only logged, and the list keeps its regular servers.
                Timber.w(e, "Failed to fetch dedicated IPs")
            }

            viewModel.serverListState.value = servers
            viewModel.serversLoadingState.value = false
            Timber.d("Loaded ${servers.size} servers (incl. dedicated)")

            // Pre-select the last connected server, falling back to the first one.
            val selected = viewModel.selectedServerState
            // An existing selection is kept across refreshes; only an empty selection with a
            // non-empty list is filled.
            if (selected.value == null && servers.isNotEmpty()) {
                // The in-memory setting is tried first, and if it is null this suspends for the
                // first value of the combined settings flow.
                val last = viewModel.settingsFlow.value.lastConnectedServer
                    ?: viewModel.settingsManager.combinedFlow.first().lastConnectedServer
                val match = servers.firstOrNull { it.hostname == last }
                selected.value = match ?: servers.first()
            }

            // Start the background probes.
            viewModel.latencyProbe.refreshLatencies(servers, refresh)
            // The probe is launched in the view model's scope rather than in the given scope, so
            // invoke returns without waiting for it.
            viewModel.viewModelScope.launch { viewModel.probeServers() }
        }
    }
