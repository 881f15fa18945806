package app.speedtest

import android.content.Context
import app.monitor.SessionStore
import app.vpn.core.ConnectionManager

/** The app's own parts for view-model tests, built as the app builds them. */
object ConnectionManagerForTests {
    fun create(context: Context): ConnectionManager = ConnectionManager()
}

object SessionStoreForTests {
    fun create(context: Context): SessionStore = SessionStore(app.monitor.CredentialStore())
}
