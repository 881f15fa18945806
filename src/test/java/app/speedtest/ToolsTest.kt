package app.speedtest

import android.content.Intent
import android.net.Uri
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasText
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import app.monitor.LogManager
import app.nav.LaunchViewModel
import app.nav.NavHostContent
import app.prefs.SettingKeys
import app.prefs.dataStore
import app.signin.AuthViewModel
import app.prefs.SettingsRepository
import app.vpn.core.VpnTestHost
import com.quavilia.android.ui.MainActivity
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import portal.PortalStandIn
import java.io.File
import java.util.concurrent.TimeUnit

/** The tools pages reached in the app, started signed in with a plan (behind the plan gate). */
@RunWith(RobolectricTestRunner::class)
class ToolsTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private fun waitForText(text: String, timeoutMs: Long = 40_000) =
        rule.waitUntil(timeoutMs) { rule.onAllNodes(hasText(text, substring = true, ignoreCase = true)).fetchSemanticsNodes().isNotEmpty() }

    /** The settings store outlives a test in this JVM: put back what the start and these tests change. */
    @After
    fun tearDown() = runBlocking<Unit> {
        VpnTestHost.app.dataStore.edit {
            it.remove(SettingKeys.pvSetupCompleted)
            it.remove(SettingKeys.pvWelcomeSeen)
            it.remove(SettingKeys.enableLogging)
        }
    }

    /** Runs the main looper (and its clock) until [done] holds: the view models' coroutines run there. */
    private fun await(done: () -> Boolean) {
        repeat(400) {
            if (done()) return
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            Thread.sleep(25)
        }
        check(done()) { "timed out" }
    }

    /** Signs in with a plan, starts MainActivity and waits for the main route's Home tab. */
    private fun startOnMain(portal: PortalStandIn, email: String, body: (MainActivity) -> Unit) {
        VpnTestHost.signIn(portal, email)
        val settings = VpnTestHost.component.settingsRepositoryProvider.get() as SettingsRepository
        runBlocking { settings.writeSetting(SettingKeys.pvSetupCompleted, true) }
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            lateinit var activity: MainActivity
            scenario.onActivity { activity = it }
            waitForText("Speed test")
            body(activity)
        }
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun speedTestFromHomeRunsItsPhasesAndIsKeptInTheHistory() {
        PortalStandIn().start().pointAppHere().use { portal ->
            startOnMain(portal, "speed@example.org") { activity ->
                File(activity.filesDir, "speedtest_history_v2.json").delete()
                rule.onNodeWithText("Speed test").performScrollTo().performClick()
                waitForText("Start test")
                rule.onNodeWithText("Start test").performClick()
                // The phase line names each step while it runs; the ones seen come in order.
                val seen = mutableListOf<String>()
                val lines = listOf("Measuring latency…", "Testing download…", "Testing upload…")
                rule.waitUntil(60_000) {
                    lines.firstOrNull { rule.onAllNodes(hasText(it)).fetchSemanticsNodes().isNotEmpty() }
                        ?.let { if (seen.lastOrNull() != it) seen += it }
                    rule.onAllNodes(hasText("Run again")).fetchSemanticsNodes().isNotEmpty()
                }
                assertEquals(seen.sortedBy { lines.indexOf(it) }, seen)
                waitForText("Recent results")
                val file = File(activity.filesDir, "speedtest_history_v2.json")
                rule.waitUntil(5_000) { file.exists() }
                val history = Json.decodeFromString(ListSerializer(SpeedResult.serializer()), file.readText())
                assertEquals(1, history.size)
                assertTrue(history[0].downloadMbps > 0 && history[0].uploadMbps > 0 && history[0].pingMs != null)
            }
        }
    }

    @Test
    fun diagnosticsLeakTestThenLogsAreViewedExportedAndCleared() {
        PortalStandIn().start().pointAppHere().use { portal ->
            startOnMain(portal, "logs@example.org") { activity ->
                // The app's own graph, opened at the diagnostics route (the page the settings link to).
                val launch = ViewModelProvider(activity)[LaunchViewModel::class.java]
                val auth = ViewModelProvider(activity)[AuthViewModel::class.java]
                activity.setContent {
                    val nav = rememberNavController()
                    NavHost(nav, "diagnostics", builder = NavHostContent(launch, nav, auth, activity.planState, activity))
                }
                rule.onNodeWithText("Save debug logs").performClick()
                val logs = VpnTestHost.component.logManagerProvider.get() as LogManager
                // The switch writes the setting; the log manager follows it (both off the main thread).
                await { logs.enabled }
                rule.onNodeWithText("Run leak test").performScrollTo().performClick()
                waitForText(portal.devicePublicIp)

                rule.onNodeWithText("Saved logs").performScrollTo().performClick()
                waitForText("Leak test: ")
                rule.onNodeWithText("Export logs").performScrollTo().performClick()
                await { shadowOf(activity).peekNextStartedActivity() != null }
                val send = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
                val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
                val exported = activity.contentResolver.openInputStream(uri)!!.bufferedReader().readText()
                assertTrue(exported.contains("Leak test: "))

                rule.onNodeWithText("Clear all logs").performScrollTo().performClick()
                rule.onNodeWithText("Clear").performClick()
                // Logging stays on, so only lines written after the clear remain.
                await { logs.listLogFiles().none { LogManager.readLogFile(it).contains("Leak test: ") } }
                rule.waitUntil(10_000) { rule.onAllNodes(hasText("Leak test: ", substring = true)).fetchSemanticsNodes().isEmpty() }
            }
        }
    }
}
