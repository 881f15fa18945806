package app.account

import android.app.Application
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import app.signin.PortalRig
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class DeleteAccountScreenTest {
    @get:Rule val compose = createComposeRule()

    @Test
    fun deleteOpensOnlyOnceDeleteIsTypedAndFinishesOnAccountsExample() = PortalRig().use { rig ->
        rig.portal.addAccount("ann@example.org", "correct horse")
        runBlocking { rig.authRepository.login("ann@example.org", "correct horse") }
        val vm = AccountViewModel(rig.accountRepository, rig.authRepository)
        compose.setContent { DeleteAccountScreen(vm) {} }
        compose.waitUntil(10_000) { vm.uiState.value.account != null }
        compose.onNodeWithText("Your account for ann@example.org is removed within 30 days.").assertExists()
        compose.onNodeWithText("Delete my account").assertIsNotEnabled()
        compose.onNodeWithText("Type DELETE to confirm").performTextInput("DELETE")
        compose.onNodeWithText("Delete my account").assertIsEnabled().performClick()
        val opened = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
        assertEquals("https://accounts.example/", opened.dataString)
    }
}
