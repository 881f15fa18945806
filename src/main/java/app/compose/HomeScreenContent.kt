/*
 * Composes the top of the home screen: a header, at most one status banner, the connection
 * controls and, when needed, a VPN permission card. Every decision reads the shared MutableState
 * holders passed in (uiState, billingWarning, vpnPermissionRequired), so any change to them
 * recomposes this content. User actions are not handled here but forwarded to HomeViewModel
 * methods or to the navigation lambdas supplied by the caller.
 */
package app.compose

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import app.home.ConnectionControls
import app.home.HomeHeader
import app.home.VpnPermissionCard
import app.ui.ConnectionState
import app.ui.Dimens
import app.ui.ThemeTokens
import app.ui.actions.openVpnSettings
import app.ui3.BannerLevel
import com.quavilia.android.domain.model.KillSwitchState
import com.quavilia.flutter.app.R
import home.HomeViewModel
import app.compose.HomeUi as HomeUiState
import app.compose.HomeModel as ConnectionControlsModel
import app.ui.components.alertBanner as StatusBanner

/**
 * Bundles the callbacks, theme tokens and state holders that invoke reads; the MutableState fields
 * refer to the caller's holders, so writes made elsewhere appear on the next recomposition.
 */
class HomeScreenContent(
    private val onViewPlan: () -> Unit,
    private val tokens: ThemeTokens,
    private val viewModel: HomeViewModel,
    private val connectionControls: ConnectionControlsModel,
    private val onPickServer: () -> Unit,
    private val onOpenSettings: () -> Unit,
    private val context: Context,
    private val uiState: MutableState<HomeUiState>,
    private val billingWarning: MutableState<String?>,
    private val vpnPermissionRequired: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        HomeHeader(uiState.value.state, onViewPlan)
        Spacer(Modifier.height(Dimens.blockSpacing))
        // A when runs only its first matching branch, so banners follow the priority offline,
        // reconnecting, auto-switched to Stealth, billing. Offline while Reconnecting shows only
        // the offline banner, and with no match there is neither a banner nor its spacer.
        when {
            !uiState.value.isOnline -> {
                StatusBanner(
                    BannerLevel.Warning,
                    "No internet connection",
                    "Tunnelo will reconnect on its own when you're back online.",
                    iconRes = R.drawable.pv_ic_wifi_off,
                )
                Spacer(Modifier.height(Dimens.blockSpacing))
            }
            uiState.value.state == ConnectionState.Reconnecting -> {
                // Only KillSwitchState.ARMED gets the text saying traffic is held; any other kill
                // switch value warns that traffic is unprotected.
                StatusBanner(
                    BannerLevel.Warning,
                    "Reconnecting",
                    if (uiState.value
                            .killSwitch == KillSwitchState.ARMED
                    ) {
                        "Connection dropped. Kill switch is holding your traffic."
                    } else {
                        "Connection dropped. Your traffic isn't protected until we're back."
                    },
                    iconRes = R.drawable.pv_ic_reconnect,
                )
                Spacer(Modifier.height(Dimens.blockSpacing))
            }
            // Requires all three: an automatic switch, a Connected state and Stealth in use;
            // dismissing calls dismissAutoSwitched.
            uiState.value.autoSwitched &&
                uiState.value.state == ConnectionState.Connected &&
                uiState.value
                    .isUsingStealth() -> {
                StatusBanner(
                    BannerLevel.Warning,
                    "Switched to Stealth",
                    "WireGuard is blocked on this network, so Tunnelo switched to Stealth. You're still protected.",
                    iconRes = R.drawable.pv_ic_protocols_lines,
                    onDismiss = viewModel::dismissAutoSwitched,
                )
                Spacer(Modifier.height(Dimens.blockSpacing))
            }
            // Hidden during transitional states such as Connecting or Reconnecting, and shown only
            // when Disconnected or Connected with a non-null message; its action reuses the
            // header's onViewPlan.
            billingWarning.value != null &&
                (
                    uiState.value.state == ConnectionState.Disconnected ||
                        uiState.value.state == ConnectionState.Connected
                )
            -> {
                StatusBanner(
                    BannerLevel.Warning,
                    "Your plan",
                    billingWarning.value,
                    iconRes = 0,
                    actionText = "View plan",
                    onAction = onViewPlan,
                    onDismiss = viewModel::dismissBillingWarning,
                )
                Spacer(Modifier.height(Dimens.blockSpacing))
            }
        }

        // Arguments are positional, so their order must match ConnectionControls' parameter list;
        // swapping two lambdas of the same type would still compile.
        ConnectionControls(
            connectionControls,
            tokens,
            viewModel::primaryAction,
            viewModel::retry,
            if (!uiState.value.canSwitchProtocol ||
                uiState.value.selectedServer?.isDedicated == true ||
                uiState.value
                    .connectedServer
                    ?.isDedicated == true
            ) {
                // Null replaces the Stealth handler when protocol switching is off or the selected
                // or connected server is dedicated; a missing server gives null, which is not
                // true, so it does not block.
                null
            } else {
                viewModel::tryStealth
            },
            if (uiState.value.canSwitchProtocol) viewModel::setProtocol else null,
            viewModel::disconnect,
            viewModel::cancelConnect,
            onPickServer,
            onOpenSettings,
            { openVpnSettings(context) },
        )

        // The permission card appears only when vpnPermissionRequired is true and the state is
        // Disconnected.
        if (vpnPermissionRequired.value && uiState.value.state == ConnectionState.Disconnected) {
            // Section spacing here, not the block spacing used between banners.
            Spacer(Modifier.height(Dimens.sectionSpacing))
            VpnPermissionCard(viewModel::grantVpnPermission)
        }
    }
}
