package app.nav

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.service.quicksettings.Tile
import android.view.View
import android.widget.TextView
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.datastore.preferences.core.edit
import app.monitor.FIRST_LAUNCH
import app.monitor.PROMPT_COUNT
import app.monitor.REVIEW_DONE
import app.monitor.reviewDataStore
import app.prefs.SettingKeys
import com.quavilia.android.service.VpnFavouritesWidgetProvider
import app.prefs.SettingsRepository
import app.vpn.core.ConnectionManager
import app.vpn.core.VpnTestHost
import com.quavilia.android.domain.model.VpnConnectionState
import com.quavilia.android.ui.MainActivity
import com.quavilia.flutter.app.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowWifiInfo
import portal.PortalStandIn

/** Intents, shortcuts, the favourites widget's rows and network changes, sent to the app as Android sends them. */
@RunWith(RobolectricTestRunner::class)
class AppEntryTest {
    private lateinit var portal: PortalStandIn
    private lateinit var manager: ConnectionManager

    private val settings get() = VpnTestHost.component.settingsRepositoryProvider.get() as SettingsRepository
    private val connectivity get() = VpnTestHost.app.getSystemService(ConnectivityManager::class.java)!!

    @Before
    fun signIn() {
        // Frames run as the clock moves, so Home's pulsing chip does not keep the looper busy forever.
        ShadowChoreographer.setPaused(true)
        portal = PortalStandIn().start().pointAppHere()
        manager = VpnTestHost.signIn(portal, "entry@example.org")
    }

    @After
    fun stop() {
        runBlocking { manager.disconnect(true) }
        VpnIntentRouter.clearPending()
        portal.close()
    }

    /**
     * CONNECT sent at start runs once the app is past the sign-in and plan checks; that fifth
     * connection after three days asks for a review once (Play is absent, so the request fails and
     * the app carries on). DISCONNECT disconnects; a second DISCONNECT with the VPN down starts nothing.
     */
    @Test
    fun connectAndDisconnectIntents() {
        runBlocking { VpnTestHost.app.reviewDataStore.edit { it.clear(); it[PROMPT_COUNT] = 4; it[FIRST_LAUNCH] = System.currentTimeMillis() - 4L * 86_400_000 } }
        val app = startApp(command("CONNECT"))
        VpnTestHost.startRequestedService()
        VpnTestHost.waitFor { manager.connectionState.value == VpnConnectionState.CONNECTED }
        VpnTestHost.waitFor { runBlocking { VpnTestHost.app.reviewDataStore.data.first()[REVIEW_DONE] } == 1 }

        app.newIntent(command("DISCONNECT"))
        VpnTestHost.waitFor { manager.connectionState.value == VpnConnectionState.DISCONNECTED && portal.peers().isEmpty() }
        shadowOf(VpnTestHost.app).clearStartedServices()
        app.newIntent(command("DISCONNECT"))
        repeat(40) { VpnTestHost.tick() }
        assertEquals(null, shadowOf(VpnTestHost.app).nextStartedService)
        assertEquals(VpnConnectionState.DISCONNECTED, manager.connectionState.value)

        // CONNECT_TO, handed to the running activity after the disconnect, connects that server.
        app.newIntent(command("CONNECT_TO").putExtra("hostname", "se.servers.example"))
        VpnTestHost.startRequestedService()
        VpnTestHost.waitFor { manager.connectionState.value == VpnConnectionState.CONNECTED && manager.connectedServer.value?.hostname == "se.servers.example" }
        stopApp(app)
    }

    /**
     * A favourite shows on the favourites widget and as a launcher shortcut; its widget row opens the
     * app with CONNECT_TO, which connects to that server.
     */
    @Test
    fun favouriteWidgetRowConnectsToItsServer() {
        val sweden = "se.servers.example"
        val widgets = shadowOf(AppWidgetManager.getInstance(VpnTestHost.app))
        val id = widgets.createWidget(VpnFavouritesWidgetProvider::class.java, R.layout.widget_favourites)
        val app = startApp(Intent(VpnTestHost.app, MainActivity::class.java))
        write { if (sweden !in settings.toggleFlow.first()) settings.edit(2, sweden) }
        VpnTestHost.waitFor { widgets.getViewFor(id).findViewById<TextView>(R.id.widget_fav_1)!!.text.startsWith("Sweden") }
        val shortcut = ShortcutManagerCompat.getDynamicShortcuts(VpnTestHost.app).single { it.id == "fav_$sweden" }
        assertEquals("com.quavilia.android.action.CONNECT_TO", shortcut.intent.action)

        widgets.getViewFor(id).findViewById<View>(R.id.widget_fav_1)!!.performClick()
        app.newIntent(shadowOf(VpnTestHost.app).nextStartedActivity)
        VpnTestHost.startRequestedService()
        VpnTestHost.waitFor { manager.connectionState.value == VpnConnectionState.CONNECTED && manager.connectedServer.value?.hostname == sweden }
        write { settings.edit(2, sweden) }
        stopApp(app)
    }

    /**
     * Losing the network shows the offline banner and its return clears it; joining a Wi-Fi that is
     * not trusted connects when the auto-connect mode says so.
     */
    @Test
    fun networkLossShowsOffline_andAnUntrustedWifiConnects() {
        val wifi = VpnTestHost.app.getSystemService(WifiManager::class.java)
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID("Cafe") })
        runBlocking { settings.writeSetting(SettingKeys.autoConnectUntrustedWifi, true) }
        val app = startApp(Intent(VpnTestHost.app, MainActivity::class.java))
        val net = connectivity.activeNetwork!!
        val info = connectivity.activeNetworkInfo
        VpnTestHost.waitFor { shadowOf(connectivity).networkCallbacks.isNotEmpty() }

        shadowOf(connectivity).setActiveNetworkInfo(null)
        shadowOf(connectivity).networkCallbacks.forEach { it.onLost(net) }
        VpnTestHost.waitFor { app.shows("No internet connection") }
        shadowOf(connectivity).setActiveNetworkInfo(info)
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(net) }
        VpnTestHost.waitFor { !app.shows("No internet connection") }

        shadowOf(connectivity).networkCallbacks.forEach { it.onCapabilitiesChanged(net, caps(wifi = true)) }
        VpnTestHost.startRequestedService()
        VpnTestHost.waitFor { manager.connectionState.value == VpnConnectionState.CONNECTED }
        write { settings.writeSetting(SettingKeys.autoConnectUntrustedWifi, false) }
        stopApp(app)
    }

    /**
     * A settings write while the app runs: DataStore runs a write's change in its caller's context,
     * so a write the app queued from the main thread must get the main looper before this one lands.
     */
    private fun write(block: suspend () -> Unit) {
        val done = CoroutineScope(Dispatchers.IO).async { block() }
        VpnTestHost.waitFor { done.isCompleted }
        runBlocking { done.await() }
    }

    private fun command(action: String) =
        Intent(VpnTestHost.app, MainActivity::class.java).setAction("com.quavilia.android.action.$action")

    private fun caps(wifi: Boolean) = ShadowNetworkCapabilities.newInstance().also {
        shadowOf(it).addTransportType(if (wifi) NetworkCapabilities.TRANSPORT_WIFI else NetworkCapabilities.TRANSPORT_CELLULAR)
        shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /** Starts the app as the launcher or a shortcut would; it passes the sign-in and plan checks to the main screen. */
    private fun startApp(intent: Intent): ActivityController<MainActivity> {
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, caps(wifi = false))
        runBlocking {
            settings.writeSetting(SettingKeys.pvWelcomeSeen, true)
            settings.writeSetting(SettingKeys.pvSetupCompleted, true)
        }
        val app = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        VpnTestHost.waitFor(60_000) { app.shows("Locations") }
        return app
    }

    /** Whether the activity's screen shows [text] (read from its Compose semantics). */
    private fun ActivityController<MainActivity>.shows(text: String): Boolean {
        fun root(v: View): ViewRootForTest? = v as? ViewRootForTest
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { root(g.getChildAt(it)) } }
        fun has(n: SemanticsNode): Boolean =
            n.config.getOrNull(SemanticsProperties.Text)?.any { it.text.equals(text, ignoreCase = true) } == true || n.children.any { has(it) }
        return root(get().window.decorView)?.let { has(it.semanticsOwner.unmergedRootSemanticsNode) } == true
    }

    private fun stopApp(app: ActivityController<MainActivity>) {
        app.pause().stop().destroy()
        ShadowLooper.idleMainLooper()
    }
}
