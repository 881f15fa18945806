package app.prefs

// ------------------------------------------
// Settings
// ------------------------------------------

data class UiPrefs(
    val style: String?,
    val accent: String?,
    val welcomeSeen: Boolean,
    val setupCompleted: Boolean?
)
