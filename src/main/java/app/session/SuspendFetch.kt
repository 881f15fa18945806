package app.session

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.edit
import app.prefs.SettingsWriteCoroutine
import app.prefs.dataStore
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

// Each caller case selects its own write variant.
@Suppress("UNCHECKED_CAST")
internal suspend fun SettingsViewModel.suspendFetch(caseIndex: Int, key: String?) {
    settingsManager.context.dataStore.edit(SettingsWriteCoroutine(key, null, when (caseIndex) {
        // Index 1 writes 5, index 0 writes 1, and every other index, negatives included, writes 0.
        1 -> 5
        0 -> 1
        else -> 0
    }) as suspend (MutablePreferences) -> Unit)
}

/**
 * The launched form of [suspendFetch]: 0 stops trusting a Wi-Fi network, 1 stores the stealth
 * transport (null for Auto), any other case trusts a Wi-Fi network.
 */
class SuspendFetch(
    val viewModel: SettingsViewModel,
    val key: String?,
    completion: Continuation<*>?,
    val caseIndex: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.suspendFetch(caseIndex, key)
    }
}
