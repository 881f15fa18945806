/*
 * Launches SuspendFetch in the view model's scope, with mode 0 when kind is 0 and mode 1 for every
 * other kind.
 */
package app.session

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class SignInAction(
    val viewModel: SettingsViewModel,
    val ssid: String?,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        if (kind == 0) {
            // Kind 0 throws IllegalArgumentException when ssid is null, while kind 1 passes ssid
            // through as it is.
            val ssid = requireNotNull(ssid) { "ssid" }
            viewModel.viewModelScope.launch(block = SuspendFetch(viewModel, ssid, null, 0))
        } else {
            viewModel.viewModelScope.launch(block = SuspendFetch(viewModel, ssid, null, 1))
        }
    }
}
