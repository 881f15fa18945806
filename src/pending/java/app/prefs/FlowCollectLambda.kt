package app.prefs

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import kotlinx.coroutines.flow.FlowCollector
import storage.StoreSession

/**
 * Emits empty preferences in place of a failed read.
 */
val emitEmptyPreferences: suspend FlowCollector<Preferences>.(Throwable) -> Unit = {
    emit(emptyPreferences())
}

/**
 * Emits empty preferences in place of a failed read.
 */
val emitEmptyPreferencesOnFailure: suspend FlowCollector<Preferences>.(Throwable) -> Unit = {
    emit(emptyPreferences())
}

/**
 * The Boolean argument is ignored, and the session is always completed.
 */
val completeSession: suspend (StoreSession, Boolean) -> Any? = { session, _ ->
    session.complete()
}
