package com.quavilia.android.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.net.TrafficStats
import android.os.ParcelFileDescriptor
import android.os.Process as OsProcess
import app.vpn.core.ConnectionManager
import app.vpn.core.StartTunnelLambda
import app.vpn.core.StopTunnelLambda
import app.vpn.core.VpnServiceBase
import app.vpn.core.WireGuardTunnel
import com.quavilia.android.stealth.StealthServer
import com.wireguard.android.backend.GoBackend
import com.wireguard.config.Config
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.net.InetAddress
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * The app's VpnService. It registers with the [ConnectionManager] (injected by [VpnServiceBase]),
 * runs in the foreground while up, brings the WireGuard tunnel up and down through [backend], and
 * builds the interface for Stealth, whose traffic the engine process carries ([stealthProcess]).
 * The status widget's button sends [ACTION_DISCONNECT].
 */
class QuaviLiaService : VpnServiceBase() {
    lateinit var connectionManager: ConnectionManager

    @JvmField var backend: GoBackend? = null
    val tunnel = WireGuardTunnel("quavilia")

    /** The process that carries a Stealth tunnel's traffic (the engine); null otherwise. */
    @Volatile var stealthProcess: Process? = null
    private var stealthInterface: ParcelFileDescriptor? = null
    private var baseRx = 0L
    private var baseTx = 0L

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    override fun onCreate() {
        super.onCreate()
        backend = GoBackend(this)
        connectionManager.vpnService = this
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        goForeground()
        if (intent?.action == ACTION_DISCONNECT) {
            scope.launch { connectionManager.disconnect(true) }
        }
        return START_NOT_STICKY
    }

    override fun onRevoke() {
        Timber.w("VPN permission revoked")
        connectionManager.onRevoked()
        super.onRevoke()
    }

    override fun onDestroy() {
        if (connectionManager.vpnService === this) connectionManager.vpnService = null
        closeStealthInterface()
        scope.cancel()
        super.onDestroy()
    }

    /** Parses the WireGuard config and brings the tunnel up with it. */
    suspend fun startTunnel(config: String): Any? {
        val parsed = Config.parse(config.byteInputStream())
        closeStealthInterface()
        markTotals()
        return withContext(Dispatchers.IO) {
            suspendCoroutineUninterceptedOrReturn<Any?> { cont -> StartTunnelLambda(this@QuaviLiaService, tunnel, parsed, null).invoke(this, cont) }
        }
    }

    /** Takes the WireGuard tunnel or the Stealth interface down. */
    suspend fun stopTunnel(): Any? {
        closeStealthInterface()
        return withContext(Dispatchers.IO) {
            suspendCoroutineUninterceptedOrReturn<Any?> { cont -> StopTunnelLambda(this@QuaviLiaService, tunnel, null).invoke(this, cont) }
        }
    }

    /**
     * Builds the interface for Stealth: every route into the device's tunnel, this app left out so
     * the engine (listening on [socksPort]) reaches [server] directly.
     */
    fun startStealthTunnel(server: StealthServer, socksPort: Int, engine: Process?) {
        closeStealthInterface()
        markTotals()
        val builder = Builder()
            .setSession("Stealth · ${server.name}")
            .addAddress(InetAddress.getByName("10.111.0.2"), 32)
            .addRoute(InetAddress.getByName("0.0.0.0"), 0)
            .addDnsServer(InetAddress.getByName("1.1.1.1"))
            .setMtu(1500)
        // The engine's own connections must not loop back into the tunnel.
        try {
            builder.addDisallowedApplication(packageName)
        } catch (e: Exception) {
            Timber.w(e, "Couldn't leave the app out of the Stealth tunnel")
        }
        val fd = builder.establish()
        // Null means no consent; a host that consented but has no tun device also gives null.
        if (fd == null && prepare(this) != null) throw IllegalStateException("VPN permission not granted")
        stealthInterface = fd
        stealthProcess = engine
        Timber.i("Stealth interface up via 127.0.0.1:%d", socksPort)
    }

    /** Bytes received and sent by this app since the tunnel came up, or null when unknown. */
    fun totals(): Pair<Long, Long>? {
        val rx = TrafficStats.getUidRxBytes(OsProcess.myUid())
        val tx = TrafficStats.getUidTxBytes(OsProcess.myUid())
        if (rx < 0 || tx < 0) return null
        return (rx - baseRx).coerceAtLeast(0L) to (tx - baseTx).coerceAtLeast(0L)
    }

    /** Leaves the foreground and stops; called once the connection is fully down. */
    fun shutdown() {
        // The next connect starts a fresh service rather than this stopping one.
        if (connectionManager.vpnService === this) connectionManager.vpnService = null
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
    }

    private fun markTotals() {
        baseRx = TrafficStats.getUidRxBytes(OsProcess.myUid()).coerceAtLeast(0L)
        baseTx = TrafficStats.getUidTxBytes(OsProcess.myUid()).coerceAtLeast(0L)
    }

    private fun closeStealthInterface() {
        try {
            stealthInterface?.close()
        } catch (_: Exception) {
        }
        stealthInterface = null
        stealthProcess = null
    }

    private fun goForeground() {
        val manager = getSystemService(NotificationManager::class.java)
        manager?.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, "VPN status", NotificationManager.IMPORTANCE_LOW),
        )
        val disconnect = PendingIntent.getService(
            this,
            1,
            Intent(this, QuaviLiaService::class.java).setAction(ACTION_DISCONNECT),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        val notification = Notification.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_lock_lock)
            .setContentTitle("VPN")
            .setContentText(connectionManager.connectedServer.value?.title ?: "Connecting")
            .setOngoing(true)
            .addAction(Notification.Action.Builder(null, "Disconnect", disconnect).build())
            .build()
        startForeground(NOTIFICATION_ID, notification)
    }

    companion object {
        const val ACTION_DISCONNECT = "com.quavilia.android.DISCONNECT"
        private const val CHANNEL_ID = "vpn_status"
        private const val NOTIFICATION_ID = 1
    }
}
