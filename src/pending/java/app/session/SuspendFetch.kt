package app.session

import app.datastore.editPreferences
import app.prefs.SettingsStore
import app.prefs.SettingsWriteCoroutine

// Each caller case selects its own write variant.
internal suspend fun SettingsViewModel.suspendFetch(caseIndex: Int, key: String) {
    editPreferences(SettingsStore.getDataStore2(settingsManager.context), SettingsWriteCoroutine(key, null, when (caseIndex) {
        // Index 1 writes 5, index 0 writes 1, and every other index, negatives included, writes 0.
        1 -> 5
        0 -> 1
        else -> 0
    }))
}
