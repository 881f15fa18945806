package app.prefs

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import kotlinx.coroutines.flow.FlowCollector
import app.logging.AppLog

/**
 * Logs a failed settings read and emits empty preferences instead.
 */
val catchSettingsError: suspend FlowCollector<Preferences>.(Throwable) -> Unit = { cause ->
    AppLog.e(cause, "Error reading settings")
    emit(emptyPreferences())
}
