/*
 * Decides whether to ask for a review. Each call counts one connection and records the
 * first-launch time. It returns true only from the fifth call on and at least three days after
 * that first launch; it then stores a flag that keeps every later call false.
 */
package app.monitor

import android.content.Context
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.first
import timber.log.Timber

class ReviewPromptChecker(val context: Context) {

    suspend fun shouldPrompt(): Boolean {
        val prefs = context.reviewDataStore.data.first()
        val count = (prefs[PROMPT_COUNT] ?: 0) + 1
        val reviewDone = (prefs[REVIEW_DONE] ?: 0)
        var startTime = prefs[FIRST_LAUNCH] ?: 0L
        if (startTime == 0L) startTime = System.currentTimeMillis()

        context.reviewDataStore.edit {
            it[PROMPT_COUNT] = count
            it[FIRST_LAUNCH] = startTime
        }

        if (reviewDone > 0) return false
        // The count is saved before these checks, so the fifth call is the first that can pass.
        if (count < 5) return false
        // Integer division gives whole days: 71 hours becomes 2, which still fails the check.
        val daysSinceInstall = (System.currentTimeMillis() - startTime) / (1000 * 60 * 60 * 24)
        if (daysSinceInstall < 3) return false

        Timber.d("Review prompt conditions met: $count connections, $daysSinceInstall days")
        context.reviewDataStore.edit { it[REVIEW_DONE] = 1 }

        return true
    }
}
