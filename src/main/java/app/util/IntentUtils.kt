package app.util

import android.content.Context
import app.account.UrlOpener

/** System pages and links the settings rows open. */
object IntentUtils {
    /**
     * Android's VPN settings, where the always-on VPN and "block connections without VPN" (the
     * kill switch) are set; the app cannot switch them itself.
     */
    fun openVpnSettings(context: Context) {
        app.ui.actions.openVpnSettings(context)
    }

    /** The support help centre, opened as the other support links are (UrlOpener kind 15). */
    fun openSupport(context: Context) {
        UrlOpener(context, 15).invoke()
    }
}
