/*
 * Drives VpnTileService, the status widget and the boot broadcast as Android would, against a
 * PortalStandIn signed in before each test and disconnected and closed after it. Each Android call
 * is made by hand: the tile's onStartListening and onClick, the widget button's click and a
 * BOOT_COMPLETED broadcast; because the requested service is not started on its own,
 * VpnTestHost.startRequestedService picks up the app's request and runs it. Results are read from
 * the shared ConnectionManager and from the tile, the widget view and the portal's peers.
 */
package com.quavilia.android.service

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.service.quicksettings.Tile
import android.view.View
import android.widget.TextView
import app.prefs.SettingKeys
import app.prefs.SettingsRepository
import app.vpn.core.ConnectionManager
import app.vpn.core.VpnTestHost
import com.quavilia.android.domain.model.VpnConnectionState
import com.quavilia.flutter.app.R
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowVpnService
import java.util.concurrent.TimeUnit
import portal.PortalStandIn

/** The tile, the status widget and boot, each driven by what Android sends. */
@RunWith(RobolectricTestRunner::class)
class SystemEntryTest {
    private lateinit var portal: PortalStandIn
    private lateinit var manager: ConnectionManager

    @Before
    fun signIn() {
        // A new portal per test, so peers from one test never count in the next.
        portal = PortalStandIn().start().pointAppHere()
        manager = VpnTestHost.signIn(portal, "entry@example.org")
    }

    @After
    fun stop() {
        // Runs even after tests that never connected, so each test begins from a disconnected
        // manager.
        runBlocking { manager.disconnect(true) }
        portal.close()
    }

    @Test
    fun tileShowsTheStateAndToggles() {
        // Created without binding; onStartListening plays the system showing the tile.
        val tile = Robolectric.buildService(VpnTileService::class.java).create().get()
        tile.onStartListening()
        // Lets anything the tile queued on the main looper run before its state is read.
        ShadowLooper.idleMainLooper()
        assertEquals(Tile.STATE_INACTIVE, tile.qsTile.state)

        tile.onClick()
        VpnTestHost.startRequestedService()
        VpnTestHost.waitFor { manager.connectionState.value == VpnConnectionState.CONNECTED && tile.qsTile.state == Tile.STATE_ACTIVE }
        // While connected, the subtitle is the connected server's title.
        assertEquals(manager.connectedServer.value!!.title, tile.qsTile.subtitle)

        // A second click disconnects; the tile turns inactive and reads "Off".
        tile.onClick()
        VpnTestHost.waitFor { manager.connectionState.value == VpnConnectionState.DISCONNECTED && tile.qsTile.state == Tile.STATE_INACTIVE }
        assertEquals("Off", tile.qsTile.subtitle)
        // No peer remains at the portal after the disconnect.
        assertTrue(portal.peers().isEmpty())
    }

    @Test
    fun aTileClickWithoutTheVpnConsentStartsNoConnection() {
        // A non-null prepare intent means VPN consent has not been given.
        ShadowVpnService.setPrepareResult(Intent("android.net.vpn.SETTINGS"))
        val tile = Robolectric.buildService(VpnTileService::class.java).create().get()
        tile.onClick()
        // Three seconds of looper time give any connect attempt room to show up as a started
        // service.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertNull(shadowOf(VpnTestHost.app).nextStartedService)
        assertEquals(VpnConnectionState.DISCONNECTED, manager.connectionState.value)
        // The shadow's prepare result is static, so consent is restored for later tests.
        ShadowVpnService.setPrepareResult(null)
    }

    @Test
    fun statusWidgetShowsConnectedAndItsButtonDisconnects() {
        val widgets = shadowOf(AppWidgetManager.getInstance(VpnTestHost.app))
        // Adds one widget of this provider with its status layout and returns its id.
        val id = widgets.createWidget(VpnWidgetProvider::class.java, R.layout.widget_vpn_status)
        val service = connect()
        ShadowLooper.idleMainLooper()
        val view = widgets.getViewFor(id)
        assertEquals("Protected", view.findViewById<TextView>(R.id.widget_title)!!.text.toString())
        // startsWith, since the server line may carry more text after the title.
        assertTrue(view.findViewById<TextView>(R.id.widget_server)!!.text.startsWith(manager.connectedServer.value!!.title))

        // The button does not disconnect by itself; it sends ACTION_DISCONNECT as a service start.
        view.findViewById<View>(R.id.widget_disconnect)!!.performClick()
        val sent = shadowOf(VpnTestHost.app).nextStartedService
        assertEquals(QuaviLiaService.ACTION_DISCONNECT, sent.action)
        // The shadow only records the start, so the intent is handed to the running service by
        // hand, with start id 2 after the 1 that startRequestedService used.
        service.onStartCommand(sent, 0, 2)
        VpnTestHost.waitFor { manager.connectionState.value == VpnConnectionState.DISCONNECTED }
        // Once disconnected, the widget hides its disconnect button.
        VpnTestHost.waitFor { widgets.getViewFor(id).findViewById<View>(R.id.widget_disconnect)!!.visibility == View.GONE }
    }

    @Test
    fun bootConnectsOnlyWhenConnectOnBootIsOn() {
        // setPackage makes the broadcast explicit to this app's receivers.
        VpnTestHost.app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(VpnTestHost.app.packageName))
        // Sixty 50 ms ticks, about 3 s, for the boot receiver to request the service if it were
        // going to.
        repeat(60) { VpnTestHost.tick() }
        assertEquals(null, shadowOf(VpnTestHost.app).nextStartedService)

        val settings = VpnTestHost.component.settingsRepositoryProvider.get() as SettingsRepository
        // With connect-on-boot on, the same broadcast is sent again and must now start the
        // service.
        runBlocking { settings.writeSetting(SettingKeys.connectOnBoot, true) }
        VpnTestHost.app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(VpnTestHost.app.packageName))
        VpnTestHost.startRequestedService()
        VpnTestHost.waitFor { manager.connectionState.value == VpnConnectionState.CONNECTED }
        // Exactly one peer at the portal shows a single connection was set up.
        assertEquals(1, portal.peers().size)
    }

    /**
     * Connects through a tile click and returns the running service, so a test can hand it further
     * intents.
     */
    private fun connect(): QuaviLiaService {
        val tile = Robolectric.buildService(VpnTileService::class.java).create().get()
        tile.onClick()
        val service = VpnTestHost.startRequestedService()
        VpnTestHost.waitFor { manager.connectionState.value == VpnConnectionState.CONNECTED }
        return service
    }
}
