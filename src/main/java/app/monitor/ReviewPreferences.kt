/*
 * Declares the review_prefs preferences DataStore as a Context extension.
 */
package app.monitor

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

val Context.reviewDataStore by preferencesDataStore(name = "review_prefs")
