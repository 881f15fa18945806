package app.connection

import android.content.Context

/**
 * The connection's own device settings: it holds the application context through which the
 * mock-location check reaches the system's LocationManager (the settings view model knows it as
 * its mock location provider).
 */
class ConnectionSettingsStore(val context: Context)
