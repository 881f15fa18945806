package app.account

import app.signin.PortalRig
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class AccountViewModelTest {

    @Test
    fun accountPageLoadsThenSignOutRevokesAndClearsTheSession() = PortalRig().use { rig ->
        rig.portal.addAccount("ann@example.org", "correct horse")
        rig.portal.grantPlan("ann@example.org")
        rig.portal.assignDedicatedIp("ann@example.org", "198.51.100.20", "de-fra", "Frankfurt")
        val token = runBlocking {
            rig.authRepository.login("ann@example.org", "correct horse")
            rig.accountRepository.fetchSubscription()
            rig.securePrefs.prefs.getString("portal_token", null)
        }
        val vm = AccountViewModel(rig.accountRepository, rig.authRepository)
        rig.await { vm.uiState.value.devices != null && vm.uiState.value.dedicated.isNotEmpty() }
        val ui = vm.uiState.value
        assertEquals("ann@example.org", ui.account!!.email)
        assertTrue(ui.hasActiveSubscription)
        assertEquals("Frankfurt", ui.dedicated.first().locationName)
        assertFalse(ui.failed)

        var signedOut = false
        vm.signOut { signedOut = true }
        rig.await { signedOut }
        assertFalse(rig.securePrefs.hasPortalToken())
        assertEquals(null, rig.securePrefs.prefs.getString("login_password", null))
        assertEquals(null, rig.portal.accounts.accountFor(token))
    }

    @Test
    fun portalUnreachableShowsTheRetryState() = PortalRig().use { rig ->
        rig.portal.close()
        val vm = AccountViewModel(rig.accountRepository, rig.authRepository)
        rig.await { !vm.uiState.value.loading }
        assertTrue(vm.uiState.value.failed)
    }
}
