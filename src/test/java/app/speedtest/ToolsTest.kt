package app.speedtest

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasText
import androidx.datastore.preferences.core.edit
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import app.monitor.LogManager
import app.nav.AppRig
import app.ui3.TabSelection
import app.prefs.SettingKeys
import app.prefs.dataStore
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
import org.robolectric.shadows.ShadowVpnService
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

    /**
     * Settings -> Diagnostics: the connection rows and the security checks; the leak test,
     * disconnected then connected (through the Glass card's Connect), fills the chip, the checks,
     * the IPv6 row and the scan log; Saved logs shows the file's text and this session's log.
     */
    @Test
    fun diagnosticsLeakTestThenLogsAreViewedExportedAndCleared() = AppRig(rule).use { rig ->
        // The VPN consent was given before.
        ShadowVpnService.setPrepareResult(null)
        rig.signIn()
        fun style(name: String) = runBlocking { rig.settings.writeSetting(SettingKeys.pvStyle, name) }
        style("Signal")
        rig.launch().waitForText("Locations", ignoreCase = true)
        rig.openTab(TabSelection.Settings)
        rig.tap("Diagnostics")
        rig.waitForText("APP VERSION")
        rig.waitForText("Not protected")
        rig.tap("Save debug logs")
        val logs = rig.component.logManagerProvider.get() as LogManager
        // The switch writes the setting; the log manager follows it (both off the main thread).
        rig.await { logs.enabled }
        rig.tap("Run leak test")
        rig.waitForText("IPv6: ${rig.portal.deviceIpv6}")
        assertTrue(rig.shows("Visible") && rig.shows(rig.portal.devicePublicIp) && rig.shows("Not protected"))

        style("Glass")
        rig.waitForText("Leak test")
        assertTrue(rig.shows("Tunnel") && rig.shows("Speed test") && rig.shows("3 of 3 passed", substring = true))
        rig.tap("Connect")
        VpnTestHost.startRequestedService()
        rig.waitForText("Protected")
        style("Signal")
        rig.tap("Run leak test")
        rig.waitForText("Blocked")
        rig.waitForText("All checks passed")
        assertTrue(rig.shows("IPv6: blocked") && !rig.shows(rig.portal.devicePublicIp) && rig.shows("Resolving"))
        // Without the hosts file the code's host name has no answer.
        File(System.getProperty(PortalStandIn.HOSTS_FILE_PROPERTY)).delete()
        rig.tap("Run leak test")
        rig.waitForText("No answer")

        rig.tap("Saved logs")
        rig.waitForText("THIS SESSION")
        rig.waitForText("connected · ", substring = true)
        rig.waitForText("Leak test: ", substring = true)
        val activity = rig.activity
        rig.tap("Export logs")
        rig.await { shadowOf(activity).peekNextStartedActivity() != null }
        val send = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        val exported = activity.contentResolver.openInputStream(uri)!!.bufferedReader().readText()
        assertTrue(exported.contains("Leak test: "))

        rig.tap("Clear all logs")
        rig.tap("Clear")
        // Logging stays on, so only lines written after the clear remain.
        rig.await { logs.listLogFiles().none { LogManager.readLogFile(it).contains("Leak test: ") } }
        rig.await { !rig.shows("Leak test: ", substring = true) }
    }
}
