/*
 * Drives AuthViewModel on PortalRig's services without any UI. Each sign-in attempt sets the
 * fields, calls signIn, waits on the main looper until busy clears and reads signInError. After
 * the refusals, two-factor is switched on. The right password then asks for a code, a wrong code
 * is refused and the right one yields the launch route.
 */
package app.signin

import app.nav.LaunchRoute
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class AuthViewModelTest {

    @Test
    fun signInShowsEachErrorThenTheTwoFactorCodeIsSentAndChecked() = PortalRig().use { rig ->
        rig.portal.addAccount("ann@example.org", "correct horse")
        rig.portal.grantPlan("ann@example.org")
        val vm = AuthViewModel(rig.authRepository, rig.planChecker, rig.settings)
        var route: LaunchRoute? = null
        var askedForCode = false
        fun signIn(email: String, password: String): String? {
            vm.setEmail(email); vm.setPassword(password)
            // The first lambda runs when a code is asked for; the trailing one receives the route.
            vm.signIn({ askedForCode = true }) { route = it }
            rig.await { !vm.uiState.value.busy }
            return vm.uiState.value.signInError
        }
        assertEquals("Enter the email address you use for ExampleApp.", signIn("", "x"))
        assertEquals("Enter your password.", signIn("ann@example.org", ""))
        assertEquals("Invalid email or password.", signIn("ann@example.org", "wrong password"))
        // An unknown email gets the same message as a wrong password.
        assertEquals("Invalid email or password.", signIn("nobody@example.org", "correct horse"))

        rig.portal.enableTwoFactor("ann@example.org")
        signIn("ann@example.org", "correct horse")
        assertTrue(askedForCode)
        val good = rig.portal.twoFactorCode("ann@example.org")
        // Whichever of the two codes differs from the good one is sent, so this submission is
        // always wrong.
        vm.setCode(if (good == "000000") "111111" else "000000")
        vm.submitCode { route = it }
        rig.await { !vm.uiState.value.busy }
        assertTrue(vm.uiState.value.codeError!!.startsWith("That code didn't work."))
        vm.setCode(rig.portal.twoFactorCode("ann@example.org"))
        vm.submitCode { route = it }
        rig.await { route != null }
        // A plan on the portal and setup not finished: the gate opens setup, then main.
        assertEquals(LaunchRoute.Setup, route)
    }

    @Test
    fun portalUnreachableSaysSo() = PortalRig().use { rig ->
        rig.portal.close()
        val vm = AuthViewModel(rig.authRepository, rig.planChecker, rig.settings)
        vm.setEmail("ann@example.org"); vm.setPassword("correct horse")
        vm.signIn({}) {}
        rig.await { !vm.uiState.value.busy && vm.uiState.value.signInError != null }
        assertEquals("Network error. Please check your connection.", vm.uiState.value.signInError)
    }
}
