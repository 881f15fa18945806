/*
 * Launches the app with a stored sign-in and reads the route LaunchViewModel resolves: a session
 * the portal dropped is renewed with the stored login, and with saved VPN credentials but no
 * network the app still opens Home.
 */
package app.nav

import account.AuthRepository
import android.content.Context
import android.net.ConnectivityManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The launch route of a start with a stored sign-in (LaunchViewModel.resolveStartRoute). */
@RunWith(RobolectricTestRunner::class)
class SessionRestoreTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Reads the activity's LaunchViewModel; its launchState stays null until a start route is
     * resolved.
     */
    private fun AppRig.launchRoute(): LaunchRoute? = ViewModelProvider(activity)[LaunchViewModel::class.java].launchState.value

    @Test
    fun aSessionThePortalDroppedIsRenewedWithTheStoredLogin() = AppRig(rule).use { rig ->
        rig.signIn()
        // The token before the portal drops it, to compare with after launch.
        val dropped = rig.securePrefs.prefs.getString("portal_token", null)
        rig.portal.expireSessions(AppRig.EMAIL)
        rig.launch().await { rig.launchRoute() != null }
        assertEquals(LaunchRoute.Home, rig.launchRoute())
        // A different token shows the app logged in again with the stored email and password.
        assertNotEquals(dropped, rig.securePrefs.prefs.getString("portal_token", null))
        rig.waitForText("Locations", ignoreCase = true)
    }

    @Test
    fun offlineWithSavedVpnCredentialsOpensHomeWithoutThePortal() = AppRig(rule).use { rig ->
        rig.signIn()
        runBlocking { (rig.component.authRepositoryProvider.get() as AuthRepository).fetchVpnCredentials() }
        rig.portal.close()
        val connectivity = rig.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Capabilities with no transport and no internet capability make the device look offline.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance())
        rig.launch().await { rig.launchRoute() != null }
        // Home is chosen even though the portal cannot be reached.
        assertEquals(LaunchRoute.Home, rig.launchRoute())
        // Home's one banner says why nothing can connect.
        rig.waitForText("No internet connection")
    }
}
