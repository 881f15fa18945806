/*
 * Asks for VPN permission before running a callback. With index 0, the callback runs at once when
 * there is no activity, when VpnService.prepare returns no intent, or when prepare throws. Any
 * other index just calls the callback if it is set.
 */
package screens

import android.content.Intent
import android.net.VpnService
import app.logging.AppLog
import app.ui4.activity
import app.ui4.onTabLongPress
import app.ui4.onTabSelected

class VpnPermissionRequester(
    private val index: Int,
    private val onGranted: (() -> kotlin.Unit)?
) : () -> kotlin.Unit {
    override fun invoke() {
        when(index) {
            0 -> {
                    val onGranted2 = onGranted!!
                    val mainActivity = activity
                    if (mainActivity == null) {
                        onGranted2.invoke()
                    } else {
                        val permissionIntent = try {
                            VpnService.prepare(mainActivity)
                        } catch(e: Exception) {
                            AppLog.e(e, "VpnService.prepare failed")
                            null
                        }

                        if(permissionIntent != null) {
                            AppLog.d("Launching VPN permission dialog")
                            // Once the dialog is launched, the callback is not called here; it is
                            // stored in both onTabSelected and onTabLongPress instead.
                            mainActivity.permissionLauncher.launch(permissionIntent)
                            onTabSelected = onGranted2
                            onTabLongPress = onGranted2
                        } else {
                            onGranted2.invoke()
                        }
                    }
            }
            else -> onGranted?.invoke()
        }
    }
}
