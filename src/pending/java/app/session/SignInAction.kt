package app.session

import androidx.lifecycle.viewModelScope
import x7.c0_2

class SignInAction(
    val viewModel: SettingsViewModel,
    val ssid: String?,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        if (kind == 0) {
            // Only kind 0 requires an ssid; a null one throws IllegalArgumentException with
            // message "ssid". Other kinds pass it through, possibly null.
            val ssid = requireNotNull(ssid) { "ssid" }
            c0_2.r(viewModel.viewModelScope, null, 0, SuspendFetch(viewModel, ssid, null, 0), 3)
        } else {
            c0_2.r(viewModel.viewModelScope, null, 0, SuspendFetch(viewModel, ssid, null, 1), 3)
        }
    }
}
