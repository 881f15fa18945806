/*
 * Runs one of three suspend actions on a view model, chosen by kind. Kind 0 refreshes the stealth
 * server list and may re-probe it. Kind 1 runs a leak audit. Any other kind stores force as the
 * logging setting.
 */
package app.compose

import androidx.lifecycle.ViewModel

import com.quavilia.android.stealth.StealthServer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Semaphore

internal class PeriodicRefresher(
    private val state: ViewModel,
    private val force: Boolean,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    public override suspend operator fun invoke(scope: CoroutineScope) {
        when(kind) {
            0 -> refreshStealth(state as MainViewModel)
            1 -> (state as SecurityViewModel).leakAuditor.runLeakAudit(force)
            else -> (state as AppListViewModel).settingsManager.set(SettingKeys.ENABLE_LOGGING, force)
        }
    }

    private suspend fun refreshStealth(viewModel: MainViewModel) {
        // The updating flag covers only the fetch, and it is cleared before any probing starts.
        viewModel.stealthUpdating.value = true
        // Fetch the stealth servers; a failure leaves the list empty.
        val all = try {
            // The cache time-to-live is 3,600,000 ms, which is one hour.
            viewModel.stealthRepository.fetchServers(force = force, cacheTtlMs = 3_600_000L)
        } catch (e: Exception) {
            emptyList<StealthServer>()
        }
        // Only servers marked online are published here, while all of them decide whether probing
        // happens.
        viewModel.stealthOnline.value = all.filter { it.online }
        viewModel.stealthUpdating.value = false
        // Re-probe when forced, when the probe data is older than 10 min,
        // or when none is cached yet.
        val staleEnough = System.currentTimeMillis() - viewModel._lastProbeTime > 600_000L
        // An empty fetch leaves the previous probe results and timestamp as they are.
        if (all.isEmpty()) return
        // Probing is skipped unless it is forced, the last probe is more than 600,000 ms (10 min)
        // old, or no probe results are stored yet.
        if (!force && !staleEnough && viewModel.stealthServers.value.isNotEmpty()) return
        val semaphore = Semaphore(16)
        // coroutineScope waits for every child the loader launches before returning its list.
        val list = coroutineScope { ServerCacheLoader.load(this, viewModel, semaphore) }
        viewModel.stealthServers.value = list.toMap()
        // The timestamp is set only after the probe map is stored, so staleness is measured from
        // the last completed probe.
        viewModel._lastProbeTime = System.currentTimeMillis()
    }
}
