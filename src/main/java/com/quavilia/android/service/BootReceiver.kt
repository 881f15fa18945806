/*
 * Starts the app's auto-connect routine after the device boots. Each broadcast first pulls
 * ConnectionManager, SettingsRepository and ServerRepository from the Hilt application component
 * into the lateinit fields. Actions other than the two boot actions are then ignored. For a boot
 * action it launches BootAutoConnect.connectOnBoot on the main dispatcher and passes the receiver
 * itself, so injection must finish before that launch.
 */
package com.quavilia.android.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import account.ServerRepository
import app.boot.BootAutoConnect
import dagger.hilt.android.internal.Contexts
import dagger.hilt.internal.GeneratedComponentManager
import app.di.AppComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import app.prefs.SettingsRepository
import app.vpn.core.ConnectionManager

class BootReceiver : BroadcastReceiver() {

    /**
     * Double-checked flag: the volatile read is the lock-free fast path, and the second check
     * inside the lock stops two threads from injecting twice.
     */
    @Volatile private var initialized = false
    private val lock = Any()

    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    lateinit var connectionManager: ConnectionManager
    lateinit var settings: SettingsRepository
    lateinit var serverRepository: ServerRepository

    // Pulls the dependencies from the application component once per receiver instance.
    fun inject(context: Context, intent: Intent) {
        if (initialized) return
        synchronized(lock) {
            if (initialized) return
            val applicationContext = context.applicationContext
            val componentManager = Contexts.getApplication(applicationContext)
            // Fails with IllegalArgumentException when the application is not a Hilt-generated
            // component holder.
            require(componentManager is GeneratedComponentManager<*>) {
                "Hilt BroadcastReceiver must be attached to an @HiltAndroidApp Application. Found: " +
                    componentManager.javaClass
            }
            val component = componentManager.generatedComponent() as AppComponent
            connectionManager = component.connectionManagerProvider.get() as ConnectionManager
            settings = component.settingsRepositoryProvider.get() as SettingsRepository
            serverRepository = component.serverRepositoryProvider.get() as ServerRepository
            initialized = true
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        inject(context, intent)

        val action = intent.action
        if (action != "android.intent.action.BOOT_COMPLETED" && action != "android.intent.action.QUICKBOOT_POWERON") {
            return
        }
        // onReceive returns before this coroutine completes; the job lives in the receiver's own
        // SupervisorJob scope.
        scope.launch { BootAutoConnect().connectOnBoot(context, this@BootReceiver) }
    }
}
