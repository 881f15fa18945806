package com.quavilia.android.app

import android.app.Application
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.di.AppComponent
import app.di.FileLogSink
import app.di.ForwardingLogTree
import app.monitor.LogManager
import app.prefs.SettingsRepository
import dagger.hilt.android.HiltAndroidApp
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.hilt.internal.GeneratedComponentManager
import di.ApplicationComponentManager
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import app.logging.AppLog
import timber.log.Timber.DebugTree

@HiltAndroidApp
class QuaviLiaApplication : Application(), GeneratedComponentManager<Any> {
    /** The app's own component; services, receivers and the activity take their parts from it. */
    val componentManager = ApplicationComponentManager(ApplicationContextModule(this))

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    @Inject
    lateinit var fileLogger: LogManager

    @Inject
    lateinit var settings: SettingsRepository

    override fun onCreate() {
        // Field injection from the component, before anything below reads the fields.
        val component = generatedComponent() as AppComponent
        fileLogger = component.logManagerProvider.get() as LogManager
        settings = component.settingsRepositoryProvider.get() as SettingsRepository
        super.onCreate()

        FirebaseApp.initializeApp(this)
        // Collection is switched on here and stays on until the stored preference is read below,
        // so crashes during early startup are still reported.
        FirebaseCrashlytics.getInstance().apply {
            setCrashlyticsCollectionEnabled(true)
        }

        // Register file logger so all AppLog.* calls are persisted to disk
        AppLog.plant(ForwardingLogTree(FileLogSink(this)))
        AppLog.plant(DebugTree())

        // Apply the user's crash-reporting preference once it has been read.
        CoroutineScope(Dispatchers.Main).launch {
            // A flow that completes without emitting, or emits null, counts as consent.
            val allowCrashReporting = settings.allowCrashReporting.firstOrNull() ?: true
            // Collection stays on only for first-party builds whose user allows it; every other
            // case turns it off.
            if (BuildConfig.IS_FIRST_PARTY && allowCrashReporting) {
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
            } else {
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false)
            }
        }

        // Trim old log files on startup
        try {
            // Any failure while deleting is swallowed so that trimming logs can never abort
            // startup.
            fileLogger.deleteOldLogs()
        } catch (e: Exception) {
        }

        AppLog.i("AcmeTunnel Android v2.2.0 started")
    }
}
