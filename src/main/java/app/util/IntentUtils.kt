package app.util

import android.content.Context
import android.content.Intent
import android.provider.Settings
import app.account.UrlOpener

/** System pages and links the settings rows open. */
object IntentUtils {
    /**
     * Android's VPN settings, where the always-on VPN and "block connections without VPN" (the
     * kill switch) are set; the app cannot switch them itself.
     */
    fun openVpnSettings(context: Context) {
        context.startActivity(Intent(Settings.ACTION_VPN_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** The support help centre, opened as the other support links are (UrlOpener kind 15). */
    fun openSupport(context: Context) {
        UrlOpener(context, 15).invoke()
    }
}
