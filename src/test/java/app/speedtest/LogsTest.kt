package app.speedtest

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import app.monitor.LogManager
import app.monitor.SessionStore
import app.prefs.SettingsRepository
import app.vpn.core.ConnectionManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.assertIsDisplayed
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class LogsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @get:Rule
    val compose = createComposeRule()

    @Before
    fun setUp() = Dispatchers.setMain(UnconfinedTestDispatcher())

    @After
    fun tearDown() = Dispatchers.resetMain()

    @Test
    fun savedLogIsShownThenClearedAndExportIsShared() = runBlocking {
        val logDir = File(context.filesDir, "Logs").apply { mkdirs() }
        File(logDir, "quavilia-2026-12-17.log").writeText("12:00:00.000 I Tunnel up\n")

        val history = HistoryViewModel(LogManager(context), ConnectionManagerForTests.create(context))
        repeat(100) { if (history.label.value.isEmpty()) delay(20) }
        assertEquals("quavilia-2026-12-17.log", history.selectedFile.value)
        assertTrue(history.label.value.contains("Tunnel up"))

        val support = HomeViewModel(context, LogManager(context), SessionStoreForTests.create(context),
            ConnectionManagerForTests.create(context), SettingsRepository(context))
        var shared: Intent? = null
        support.exportLogs { shared = it }.join()
        val send = shared!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        val exported = context.contentResolver.openInputStream(uri)!!.bufferedReader().readText()
        assertTrue(exported.contains("Tunnel up"))

        // The logs page shows the file's text; Clear all logs empties it after its confirmation.
        compose.setContent { LogsScreen({}, history, support) }
        compose.onNodeWithText("Tunnel up", substring = true).assertIsDisplayed()
        compose.onNodeWithText("Clear all logs").performClick()
        compose.onNodeWithText("Clear").performClick()
        compose.waitUntil(5_000) { history.entries.value.isEmpty() }
        compose.onNodeWithText("No saved logs", substring = true).assertIsDisplayed()
        assertTrue(logDir.listFiles().isNullOrEmpty())
    }
}
