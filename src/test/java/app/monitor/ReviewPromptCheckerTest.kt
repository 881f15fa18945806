/*
 * Checks that ReviewPromptChecker answers true on exactly one call of six, once the stored first
 * launch is old enough.
 */
package app.monitor

import android.app.Application
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReviewPromptCheckerTest {

    /** Three days after the first connection, the fifth connection asks for a review, and only once. */
    @Test
    fun promptsOnceOnTheFifthConnectionAfterThreeDays() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Application>()
        // The store is cleared, then the first launch is set 4 × 24 × 60 × 60 × 1000 = 345,600,000
        // ms back, past three days.
        context.reviewDataStore.edit { it.clear(); it[FIRST_LAUNCH] = System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000 }
        val checker = ReviewPromptChecker(context)

        val answers = (1..6).map { checker.shouldPrompt() }

        // Calls one to four are false, the fifth is true, and the sixth stays false.
        assertEquals(listOf(false, false, false, false, true, false), answers)
    }
}
