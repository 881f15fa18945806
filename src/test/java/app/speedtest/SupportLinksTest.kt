/*
 * Checks that UrlOpener, invoked with each kind in the map, starts a view intent whose data is
 * exactly the expected page address.
 */
package app.speedtest

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.account.UrlOpener
import com.quavilia.android.app.QuaviLiaApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SupportLinksTest {
    /** Manage subscription, forgot password and help centre each open their page in the browser (terms and privacy: SettingsTabTest, PlanRoutesTest). */
    @Test
    fun eachSupportAndLegalLinkOpensItsPage() {
        val app = ApplicationProvider.getApplicationContext<QuaviLiaApplication>()
        // Keys are the kinds passed to UrlOpener; the first URL ends with the running app's
        // package name, so the expected string follows whatever package the test runs under.
        val links = mapOf(
            0 to "https://play.google.com/store/account/subscriptions?sku=personal_vpn&package=" + app.packageName,
            4 to "https://portal.brand.example/forgot-password",
            5 to "https://brand.example/support-help-centre/",
        )
        for ((kind, url) in links) {
            UrlOpener(app, kind).invoke()
            // nextStartedActivity removes the intent it returns, so each pass sees only what its
            // own invoke started; if nothing was started this is null and the next line fails.
            val opened = shadowOf(app).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, opened.action)
            // dataString is the whole URI text, so query order and any trailing slash must match
            // exactly.
            assertEquals(url, opened.dataString)
        }
    }
}
