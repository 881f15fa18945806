package home

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import app.nav.AppRig
import app.vpn.core.ConnectionManager
import app.vpn.core.VpnTestHost
import com.quavilia.android.domain.model.ConnectStage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowVpnService
import portal.PortalStandIn

/** Home's connect orb and status chips from the app's start behind the plan gate: the VPN consent, then the tunnel. */
@RunWith(RobolectricTestRunner::class)
class HomeConnectTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    /** Taps Connect and answers Android's VPN-consent dialog with [resultCode]. */
    private fun connectAnsweringTheConsent(rig: AppRig, resultCode: Int) {
        // A non-null prepare result means consent is still needed, so Connect must start the
        // consent activity.
        ShadowVpnService.setPrepareResult(Intent("android.net.vpn.SETTINGS"))
        rig.startOnMain()
        // Connect acts once Home has its server list (the fastest server is shown).
        rig.waitForText("fastest", substring = true)
        rig.waitForText("Your IP is visible", substring = true)
        rig.tap("Connect")
        val activity = rig.activity
        var consent: ShadowActivity.IntentForResult? = null
        rig.await { shadowOf(activity).nextStartedActivityForResult?.also { consent = it } != null }
        // Only an accepted consent clears the prepare intent; a refusal leaves it set, as Android
        // would.
        if (resultCode == Activity.RESULT_OK) ShadowVpnService.setPrepareResult(null)
        shadowOf(activity).receiveResult(consent!!.intent, resultCode, null)
    }

    @Test
    fun connectAsksForTheConsent_connectsThroughTheBackupNode_andASecondTapDisconnects() = AppRig(rule).use { rig ->
        rig.portal.takeDown(PortalStandIn.PRIMARY_NODE)
        connectAnsweringTheConsent(rig, Activity.RESULT_OK)
        // Creates the service from the intent the connect asked Android to start.
        val service = VpnTestHost.startRequestedService()
        rig.waitForText("Connected")
        rig.waitForText("Zero logs")
        rig.waitForText("Session", substring = true)
        rig.waitForText("Public IP", substring = true)
        // Without the Stealth engine Home offers no Stealth choice.
        assertFalse(rig.texts().toString(), rig.shows("Stealth"))
        // One peer means the connect registered once, through the backup node.
        assertEquals(1, rig.portal.peers().size)
        assertTrue(rig.portal.requestLog.any { it.contains(PortalStandIn.BACKUP_NODE) && it.contains("connect") })

        rig.tap("Disconnect")
        rig.waitForText("Not connected")
        // Peer removal and the service stopping itself can lag behind the UI's Not connected, so
        // both are awaited.
        rig.await { rig.portal.peers().isEmpty() && shadowOf(service).isStoppedBySelf }
    }

    @Test
    fun aRefusedConsentConnectsNothing() = AppRig(rule).use { rig ->
        connectAnsweringTheConsent(rig, Activity.RESULT_CANCELED)
        rig.waitForText("Allow VPN connections")
        rig.waitForText("Not connected")
        assertTrue(rig.portal.peers().isEmpty())
        // The prepare result is global: it is put back so later tests start with consent given.
        ShadowVpnService.setPrepareResult(null)
    }

    @Test
    fun cancelWhileConnectingLeavesTheAppDisconnected() = AppRig(rule).use { rig ->
        ShadowVpnService.setPrepareResult(null)
        rig.startOnMain()
        rig.waitForText("fastest", substring = true)
        rig.tap("Connect")
        // The connect has its portal session and waits for the VPN service, which Android has not started yet.
        val manager = rig.component.connectionManagerProvider.get() as ConnectionManager
        // In this stage the portal session exists but the service has not run, so the cancel lands
        // mid-connect.
        rig.await { manager.tunnelState.value == ConnectStage.STARTING_TUNNEL }
        rig.tap("Cancel connecting")
        rig.waitForText("Not connected")
        VpnTestHost.startRequestedService()
        // Starting the service late must not revive the connect; this wait is expected to time
        // out, so runCatching lets the assertion below decide.
        runCatching { rig.await(5_000) { rig.shows("Connected") || rig.shows("Cancel connecting") } }
        assertTrue(rig.texts().toString(), rig.shows("Not connected") && !rig.shows("Cancel connecting"))
        assertTrue(rig.portal.peers().isEmpty())
    }
}
