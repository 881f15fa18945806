package app.monitor

import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey

// Keys of the review data store (reviewDataStore) that ReviewPromptChecker keeps.

/** Set to 1 once the review prompt has been shown. */
val REVIEW_DONE = intPreferencesKey("review_done")

/** How many connections have been counted towards the prompt so far. */
val PROMPT_COUNT = intPreferencesKey("prompt_count")

/** Time of the first counted connection, in milliseconds. */
val FIRST_LAUNCH = longPreferencesKey("first_launch")
