package app.session


// Each caller case selects its own write variant.
internal suspend fun SettingsViewModel.suspendFetch(caseIndex: Int, key: String?) {
    settingsManager.edit(when (caseIndex) {
        // Index 1 writes 5, index 0 writes 1, and every other index, negatives included, writes 0.
        1 -> 5
        0 -> 1
        else -> 0
    }, key)
}
