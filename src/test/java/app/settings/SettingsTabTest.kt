/*
 * Drives the Settings tab and its sub-pages through AppRig and checks each choice twice. The first
 * check is in the persisted settings read by stored(). The second is where the choice is consumed,
 * by ConnectionManager's server selection and WireGuard config. The helpers treat the "Kill
 * switch" row as the sign that the tab is on screen: open waits for it to vanish and back waits
 * for it to return.
 */
package app.settings

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.provider.Settings
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import app.nav.AppRig
import app.ui3.TabSelection
import app.vpn.core.ConnectionManager
import app.vpn.core.VpnTestHost
import com.quavilia.android.data.api.WgConnectResponse
import com.quavilia.android.domain.model.ServerInfo
import com.quavilia.android.stealth.ConnectionType
import com.quavilia.android.domain.model.DnsOverride
import com.quavilia.android.domain.model.VpnProtocol
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** J16-J19 from the app's start behind the plan gate: the Settings tab and the sub-screens it opens. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class SettingsTabTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private fun AppRig.openSettings() {
        openTab(TabSelection.Settings)
        waitForText("Kill switch")
    }

    /** Taps [row] on the Settings tab and waits for its page, known by [pageText]. */
    private fun AppRig.open(row: String, pageText: String) {
        tap(row)
        await { shows(pageText, substring = true) && !shows("Kill switch") }
    }

    private fun AppRig.back() {
        tap("Back")
        await { shows("Kill switch") }
    }

    /**
     * Reads the persisted settings once, blocking the test thread. Assertions use this rather than
     * the screen, so they prove the write reached the store.
     */
    private fun AppRig.stored() = runBlocking { settings.combinedFlow.first() }

    @Test
    fun connectionChoicesOpenFromSettings_andStickAcrossARestart() = AppRig(rule).use { rig ->
        shadowOf(rig.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        VpnTestHost.installEngine()
        rig.startOnMain().openSettings()
        rig.tap("Kill switch")
        assertEquals(Settings.ACTION_VPN_SETTINGS, shadowOf(rig.app).nextStartedActivity.action)
        // A phone without a VPN settings page opens Android's settings instead.
        shadowOf(rig.app).checkActivities(true)
        // With checkActivities on, starting an intent with no matching activity throws.
        // Registering a handler for ACTION_SETTINGS lets that one resolve while
        // ACTION_VPN_SETTINGS does not, so the next tap takes the other branch.
        shadowOf(rig.app.packageManager).addResolveInfoForIntent(Intent(Settings.ACTION_SETTINGS), ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.android.settings"; name = "com.android.settings.Settings" }
        })
        rig.tap("Kill switch")
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(rig.app).nextStartedActivity.action)
        // Checking is switched off again so later taps in this test start their intents unchecked.
        shadowOf(rig.app).checkActivities(false)

        rig.tap("Match location to server")
        rig.await { rig.stored().mockLocationEnabled }

        rig.open("Protocol", "Changes apply the next time you connect.")
        rig.tap("XHTTP")
        rig.tap("Try the next server automatically")
        rig.tap("WireGuard")
        // The three taps change three fields, so the await holds until all have landed: WireGuard
        // as protocol, XHTTP as stealth transport and autoFallback off.
        rig.await { rig.stored().let { it.protocol == VpnProtocol.WIREGUARD && it.stealthTransport == "XHTTP" && !it.autoFallback } }
        // The next stealth connection takes the chosen transport before the server's own country.
        val manager = rig.component.connectionManagerProvider.get() as ConnectionManager
        val germany = ServerInfo(title = "Germany", hostname = "de.servers.example", countryCode = "DE")
        // selectServers reads the stored settings directly, so this checks the saved transport
        // rather than the screen.
        assertEquals(ConnectionType.XHTTP, runBlocking { manager.selectServers(rig.stored(), germany, emptySet()) }.first().connectionType)
        rig.back()
        rig.open("Auto-connect", "Trust this network")
        rig.tap("Always")
        rig.tap("Connect when the app opens")
        rig.tap("Reconnect after a drop")
        // The three rows must leave connectOnBoot and autoConnect on and autoReconnect off in the
        // store.
        rig.await { rig.stored().let { it.connectOnBoot && it.autoConnect && !it.autoReconnect } }

        // A restart of the app reads every choice back.
        rig.relaunch()
        rig.openSettings()
        rig.waitForText("WireGuard")
        rig.waitForText(app.session.AutoConnectMode.Always.label)
        rig.open("Auto-connect", "Trust this network")
        assertTrue(rule.onAllNodes(hasText("Connect when the app opens")).fetchSemanticsNodes().isNotEmpty())
        assertEquals(true, rig.stored().autoConnect)
    }

    @Test
    fun badCustomDnsIsRefusedWithItsMessage_andAGoodOneIsSavedAsCustom() = AppRig(rule).use { rig ->
        rig.startOnMain().openSettings()
        rig.open("DNS", "Which resolver answers")
        rig.tap("Custom")
        rig.waitForText("Up to two IPv4 or IPv6 addresses.")
        // The custom DNS field is the first editable node on the page; the same handle is reused
        // for both entries.
        val field = rule.onAllNodes(hasSetTextAction())[0]
        // Three parts, so not an address: the page shows the refusal and nothing is saved.
        field.performTextInput("1.2.3")
        rig.tap("Use")
        rig.waitForText("Enter one or two IP addresses, separated by a comma.")
        assertEquals(DnsOverride.VPN_DEFAULT, rig.stored().dnsOverride)

        field.performTextClearance()
        // One IPv4 and one IPv6 address, with a space after the comma, are accepted together.
        field.performTextInput("9.9.9.9, 2001:db8::53")
        rig.tap("Use")
        rig.waitForText("In use. Lookups go to these addresses through the tunnel.")
        rig.await { rig.stored().dnsOverride == DnsOverride.CUSTOM }
        assertTrue("2001:db8::53" in rig.stored().customDns)
        rig.back()
        rig.waitForText("Custom")
    }

    @Test
    fun splitTunnellingListsInstalledApps_andQuickTapsEachCountUpToTheNextConfig() = AppRig(rule).use { rig ->
        val apps = listOf("notes" to "Example Notes", "maps" to "Example Maps", "files" to "Example Files")
        // Installs three packages whose labels come from nonLocalizedLabel, so the list can show
        // them without resources.
        apps.forEach { (name, label) ->
            shadowOf(rig.app.packageManager).installPackage(PackageInfo().apply {
                packageName = "org.example.$name"
                applicationInfo = ApplicationInfo().apply {
                    packageName = "org.example.$name"
                    this.name = name
                    nonLocalizedLabel = label
                }
            })
        }
        rig.startOnMain().openSettings()
        rig.open("Split tunnelling", "Search apps")
        apps.forEach { rig.waitForText(it.second) }
        // Taps quicker than the store's writes: three chosen, then two of them removed again.
        listOf("Example Notes", "Example Maps", "Example Files", "Example Notes", "Example Maps").forEach {
            rule.onAllNodes(hasText(it))[0].performClick()
        }
        rig.back()
        rig.waitForText("1 app")
        // The store must hold exactly that one package and have split tunnelling switched on.
        rig.await { rig.stored().let { it.splitTunnelApps == setOf("org.example.files") && it.splitTunnelEnabled } }
        val manager = rig.component.connectionManagerProvider.get() as ConnectionManager
        val response = WgConnectResponse(true, "c2VydmVy", "203.0.113.5:51820", "10.64.0.2")
        // Builds a config from the stored settings and the response above; the chosen app must
        // appear as an ExcludedApplications line.
        val config = manager.buildWireGuardConfig(rig.stored(), "a2V5", response)
        // config is the failure message, so a failed check prints the whole config.
        assertTrue(config, config.lines().contains("ExcludedApplications = org.example.files"))
    }

    @Test
    fun appearanceOpensFromSettings_andItsStyleAndAccentAreSavedForTheThemeRoot() = AppRig(rule).use { rig ->
        rig.startOnMain().openSettings()
        rig.open("Theme", "Same app, same features")
        rig.tap("Signal")
        rig.tap("Plum")
        // Style and accent are read from prefsFlow, not combinedFlow.
        rig.await { runBlocking { rig.settings.prefsFlow.first().let { it.style == "Signal" && it.accent == "Plum" } } }
        rig.back()
        // The tab's row shows the two choices joined by a middle dot.
        rig.waitForText("Signal · Plum")
    }

    @Test
    fun aboutShowsTheVersion_andOpensTermsAndPrivacy() = AppRig(rule).use { rig ->
        rig.startOnMain().openSettings()
        rig.waitForText("2.2.0 (13)")
        rig.tap("Terms")
        assertEquals("https://brand.example/terms-and-conditions/", shadowOf(rig.app).nextStartedActivity.dataString)
        rig.tap("Privacy Policy")
        assertEquals("https://brand.example/privacy-policy/", shadowOf(rig.app).nextStartedActivity.dataString)
    }
}
