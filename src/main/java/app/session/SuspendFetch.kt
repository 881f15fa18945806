package app.session

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.edit
import app.prefs.SettingsWriteCoroutine
import app.prefs.dataStore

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
