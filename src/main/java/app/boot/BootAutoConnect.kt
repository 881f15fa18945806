/*
 * Runs the auto-connect step after device boot. It reads the combined settings once and stops if
 * connect-on-boot is off. Otherwise it starts QuaviLiaService in the foreground and loads the
 * cached server list. It then picks the last connected server or the first one, waits two seconds
 * and asks the connection manager to connect. Exceptions are logged, not rethrown.
 */
package app.boot

import android.content.Context
import android.content.Intent
import com.quavilia.android.domain.model.ServerInfo
import com.quavilia.android.service.BootReceiver
import com.quavilia.android.service.QuaviLiaService
import timber.log.Timber
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first

class BootAutoConnect {
    suspend fun connectOnBoot(context: Context, boot: BootReceiver) {
        try {
            // first() takes only the current settings value and stops collecting.
            val prefs = boot.settings.combinedFlow.first()
            if (!prefs.connectOnBoot) {
                Timber.d("Boot auto-connect disabled, skipping")
                return
            }

            Timber.d("Boot auto-connect: starting VPN service")
            val serviceIntent = Intent(context, QuaviLiaService::class.java)
            context.startForegroundService(serviceIntent)

            val servers: List<ServerInfo> = boot.serverRepository.loadServers(forceRefresh = false)
            if (servers.isEmpty()) {
                Timber.w("Boot auto-connect: no servers available")
                return
            }

            // Prefer the last connected server, otherwise fall back to the first one
            val server = when {
                prefs.lastConnectedServer != null -> {
                    // If the saved hostname is missing from the loaded list, this falls back to
                    // the first server rather than failing.
                    servers.find { it.hostname == prefs.lastConnectedServer } ?: servers.first()
                }
                else -> servers.first()
            }

            Timber.d("Boot auto-connect: connecting to ${server.title}")
            // Waits two seconds after starting the service before connecting.
            delay(2000)
            boot.connectionManager.connect(server, null, null)

        } catch (e: Exception) {
            Timber.e(e, "Boot auto-connect failed")
        }
    }
}
