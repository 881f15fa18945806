/*
 * Checks that an AccountViewModel built after the rig's portal is closed finishes loading with its
 * failed flag set.
 */
package app.account

import app.signin.PortalRig
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class AccountViewModelTest {

    @Test
    fun portalUnreachableShowsTheRetryState() = PortalRig().use { rig ->
        rig.portal.close()
        val vm = AccountViewModel(rig.accountRepository, rig.authRepository)
        // The wait ends only once loading is false, so the assertion reads the state that loading
        // left behind.
        rig.await { !vm.uiState.value.loading }
        assertTrue(vm.uiState.value.failed)
    }
}
