/*
 * Gives every Context the same preferences DataStore, created lazily on first access.
 */
package app.prefs

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

val Context.dataStore by preferencesDataStore("quavilia_settings")
