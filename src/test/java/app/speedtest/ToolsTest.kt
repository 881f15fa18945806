package app.speedtest

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import app.prefs.SettingKeys
import app.prefs.SettingsRepository
import app.vpn.core.VpnTestHost
import com.quavilia.android.ui.MainActivity
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import portal.PortalStandIn
import java.io.File

/** The tools pages reached in the app, started signed in with a plan (behind the plan gate). */
@RunWith(RobolectricTestRunner::class)
class ToolsTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private fun waitForText(text: String, timeoutMs: Long = 40_000) =
        rule.waitUntil(timeoutMs) { rule.onAllNodes(hasText(text, substring = true, ignoreCase = true)).fetchSemanticsNodes().isNotEmpty() }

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
}
