package home

import android.content.Intent
import app.monitor.CredentialStore
import app.monitor.NetworkMonitor
import app.monitor.ReviewPromptChecker
import app.monitor.ServerPinger
import app.monitor.SessionStore
import app.nav.StateHolder
import app.prefs.SettingsRepository
import app.ui.ConnectionState
import app.ui.forms.XrayEngine
import app.ui4.secondaryCallback
import app.vpn.core.ConnectionManager
import app.vpn.core.VpnTestHost
import account.AccountRepository
import account.AuthRepository
import account.ServerRepository
import com.quavilia.android.domain.model.ServerInfo
import com.quavilia.android.domain.model.VpnConnectionState
import com.quavilia.android.stealth.StealthServerCache
import com.quavilia.android.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowVpnService
import portal.PortalStandIn

@RunWith(RobolectricTestRunner::class)
class HomeViewModelTest {
    private val germany = ServerInfo(title = "Germany", hostname = "de.servers.example", countryCode = "DE")

    private fun mainViewModel(manager: ConnectionManager): HomeViewModel {
        val c = VpnTestHost.component
        return HomeViewModel(
            VpnTestHost.app, manager,
            c.serverRepositoryProvider.get() as ServerRepository,
            c.accountRepositoryProvider.get() as AccountRepository,
            c.authRepositoryProvider.get() as AuthRepository,
            c.credentialStoreProvider.get() as CredentialStore,
            c.settingsRepositoryProvider.get() as SettingsRepository,
            c.networkMonitorProvider.get() as NetworkMonitor,
            c.serverPingerProvider.get() as ServerPinger,
            c.sessionStoreProvider.get() as SessionStore,
            c.reviewPromptCheckerProvider.get() as ReviewPromptChecker,
            c.stateHolderProvider.get() as StateHolder,
            c.stealthServerCacheProvider.get() as StealthServerCache,
            c.xrayEngineProvider.get() as XrayEngine,
        )
    }

    /** Tap to connect shows Connected with the server; the second tap disconnects and frees the peer. */
    @Test
    fun toggleConnectsThenDisconnects() {
        PortalStandIn().start().pointAppHere().use { portal ->
            val manager = VpnTestHost.signIn(portal, "home@example.org")
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
            val vm = mainViewModel(manager)
            vm.connect(germany)
            VpnTestHost.startRequestedService()
            VpnTestHost.waitFor { vm.uiState.value.state == ConnectionState.Connected }
            assertEquals("de.servers.example", vm.uiState.value.connectedServer?.hostname)
            assertEquals(1, portal.peers().size)

            vm.toggleConnection()
            VpnTestHost.waitFor { manager.connectionState.value == VpnConnectionState.DISCONNECTED && portal.peers().isEmpty() }
            VpnTestHost.waitFor { vm.uiState.value.state == ConnectionState.Disconnected }
            activity.pause().stop().destroy()
            ShadowLooper.idleMainLooper()
        }
    }

    /** A refused VPN consent connects nothing and shows the permission card. */
    @Test
    fun deniedConsentDoesNotConnect() {
        PortalStandIn().start().pointAppHere().use { portal ->
            val manager = VpnTestHost.signIn(portal, "deny@example.org")
            ShadowVpnService.setPrepareResult(Intent("android.net.vpn.SETTINGS"))
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
            val vm = mainViewModel(manager)
            vm.connect(germany)
            // The consent dialog answers "cancel".
            secondaryCallback!!.invoke()
            ShadowLooper.idleMainLooper()
            Thread.sleep(300)
            ShadowLooper.idleMainLooper()
            assertEquals(VpnConnectionState.DISCONNECTED, manager.connectionState.value)
            assertTrue(vm.vpnPermissionRequired.value)
            assertTrue(portal.peers().isEmpty())
            activity.pause().stop().destroy()
            ShadowLooper.idleMainLooper()
        }
    }
}
