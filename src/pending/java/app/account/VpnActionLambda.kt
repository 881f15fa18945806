/*
 * Runs the click and action callbacks that screens capture, with kind picking one of fifteen
 * branches and state and payload holding the two captured values. Most branches cast their
 * captured values, do one thing and return Unit: a clipboard copy, a state write, a callback call
 * or a coroutine launched in a view model's viewModelScope. The purchase branch checks a chain of
 * preconditions and stops at the first one that fails, some silently and others after publishing a
 * message. Two branches return values instead of Unit: a built descriptor, and a map from
 * alternative JSON names to element indices.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.account

import android.content.Context
import android.net.ConnectivityManager

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope

import app.boot.ScopedTask
import app.callbacks.BillingConnectionListener
import app.compose.LambdaDispatcher
import app.confirm.ConfirmViewModel
import app.jobs.BackgroundTask
import app.monitor.NetworkMonitorCallback
import app.paywall.BillingPeriod
import app.paywall.PaywallViewModel
import app.session.AppItem
import app.session.AppListViewModel
import app.session.SettingsViewModel
import app.signin.DispatchAction
import app.speedtest.HistoryViewModel
import app.speedtest.HomeViewModel
import app.speedtest.VpnTaskContinuation
import app.ui.AccentColor
import app.ui.ThemeStyle
import app.ui.details.DetailRows
import app.vpn.ServerStateFlow
import app.vpn.coroutines.ViewModelTask

import b.o_2

import com.android.billingclient.api.BillingFlowParams
import com.quavilia.android.domain.model.DedicatedIp
import com.quavilia.android.domain.model.VpnProtocol
import com.quavilia.android.stealth.StealthServer

import java.util.LinkedHashMap

import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.json.internal.JsonException

import l8.u_2
import l8.v0_2
import l8.v_2
import m8.c_2
import m8.q_2
import n8.k_2

/**
 * Click and action callbacks handed to the screens; [kind] selects the action,
 * [state] and [payload] are its two captured values.
 */
class VpnActionLambda(
    @JvmField val kind: Int,
    @JvmField val state: Any?,
    @JvmField val payload: Any?,
) : () -> Any? {
    /**
     * Shortcut for kind 8 that stores the context as state and the view model as payload.
     */
    constructor(viewModel: HomeViewModel, context: Context) : this(8, context, viewModel)

    /**
     * Casts throw if kind and the captured types don't match. Branches 10 and 12 return their
     * result directly, while every other branch ends at the Unit return.
     */
    override operator fun invoke(): Any? {
        when (kind) {
            0 -> {
                val context = state as Context
                val dedicatedIp = payload as DedicatedIp
                DetailRows.copyToClipboard(context, "Dedicated IP", dedicatedIp.ipAddress)
            }
            1 -> {
                val context = state as Context
                val server = payload as StealthServer
                // A blank hostname falls back to the server's ip, so the hostname is copied only
                // when it has non-whitespace characters.
                val host = server.hostname.takeIf { !it.isBlank() } ?: server.ip
                DetailRows.copyToClipboard(context = context, label = "Hostname", text = host)
            }
            2 -> {
                val activity = state as o_2?
                val viewModel = payload as PaywallViewModel
                // Without an activity nothing happens, and no message is shown.
                if (activity == null) return Unit
                val billingManager = viewModel.billingManager
                val uiFlow = viewModel.uiFlow
                val uiSnapshot = uiFlow.value
                // prefer the selected period, fall back to the other one
                val chosen = (if (uiSnapshot.selected == BillingPeriod.Yearly) {
                    // With Yearly selected and no yearly plan but a monthly one, the monthly plan
                    // is bought. If neither plan exists, the branch returns without a message.
                    uiSnapshot.yearly ?: uiSnapshot.monthly
                } else {
                    uiSnapshot.monthly ?: uiSnapshot.yearly
                }) ?: return Unit

                // sign-in is required to subscribe: stay on the paywall and ask the user to sign in.
                if (!viewModel.secureStorage.hasActiveSubscription()) {
                    // The message goes to the paywall's ui state, not to the billing manager's
                    // error flow. Because this check comes before any billing writes, a failure
                    // leaves the stored base plan id untouched.
                    uiFlow.update { current ->
                        current.copy(
                            errorMessage = "Sign in first, so the plan is added to your account.",
                        )
                    }
                    return Unit
                }

                // Clears any earlier billing error and records the chosen base plan before the
                // lookups, so these writes stay in place even when a later check fails.
                billingManager.errorMessageFlow.value = null
                billingManager.selectedBasePlanId = chosen.basePlanId
                val productDetailsFlow = billingManager.productDetailsFlow
                val errorMessageFlow = billingManager.errorMessageFlow
                val productDetails = billingManager.productDetails.value
                if (productDetails == null) {
                    errorMessageFlow.value = "Products not loaded yet. Please try again."
                    return Unit
                }
                // look up the offer for the chosen base plan at the time of user action
                val offerDetails = billingManager.findOfferDetails(basePlanId = chosen.basePlanId)
                // The offer token needed by the billing flow params comes from this lookup;
                // without it the branch stops with a message.
                if (offerDetails == null) {
                    errorMessageFlow.value = "Plan not found. Please try again."
                    return Unit
                }
                // The flag is set true before launching and reset to false only on the
                // missing-client path below.
                productDetailsFlow.value = true
                errorMessageFlow.value = null
                val intensityDetails = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).setOfferToken(offerDetails.offerToken).build()
                // The params list holds a single entry that combines the loaded product details
                // with the chosen offer's token.
                val activityArg = BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(intensityDetails)).build()
                // build the launch action; if billing isn't ready yet, start the connection first.
                val launch = DispatchAction(billingManager, activity, activityArg, 3)
                val billingClient = billingManager.billingClient
                // There are three outcomes: no client sets an error, a ready client launches at
                // once, and a client that isn't ready is asked to connect with a listener that
                // carries the same launch action.
                if (billingClient == null) {
                    errorMessageFlow.value = "Billing isn't ready yet. Please try again."
                    productDetailsFlow.value = false
                } else if (billingClient.isReady) {
                    launch()
                } else {
                    billingClient.startConnection(BillingConnectionListener(17, launch, billingManager))
                }
            }
            3 -> {
                // The callback runs only when the permission string equals "vpn"; any other value
                // is ignored.
                val permission = state as String
                val onGranted = payload as () -> Any?
                if (permission == "vpn") onGranted()
            }
            4 -> {
                val vm = state as SettingsViewModel
                val protocol = payload as VpnProtocol
                // The work runs in the view model's scope, so it is cancelled when the view model
                // is cleared. This callback returns right after the launch.
                vm.viewModelScope.launch(block = ViewModelTask(vm, protocol, null, 23))
            }
            5 -> {
                val appListViewModel = state as AppListViewModel
                val packageName = (payload as AppItem).packageName
                appListViewModel.viewModelScope.launch(block = ScopedTask(appListViewModel, packageName, null, 12))
            }
            6 -> {
                val viewModel = state as ConfirmViewModel
                val onDismiss = payload as () -> Any?
                viewModel.viewModelScope.launch(block = ViewModelTask(viewModel, onDismiss, null, 27))
            }
            7 -> {
                val viewModel = state as HistoryViewModel
                val showClearDialog = payload as MutableState<Boolean>
                // The dialog flag is cleared before the launch, so the dialog closes without
                // waiting for the background work.
                showClearDialog.value = false
                viewModel.viewModelScope.launch(block = BackgroundTask(viewModel, null, 2))
            }
            8 -> {
                val viewModel = payload as HomeViewModel
                val btnContext = state as Context
                // The launcher wraps the button's context and is handed to the coroutine started
                // in the home view model's scope.
                val launcher = LambdaDispatcher(btnContext, 3)
                viewModel.viewModelScope.launch(block = VpnTaskContinuation(viewModel, launcher, null, 0))
            }
            9 -> {
                val it = state as ServerStateFlow
                val selectedServer = payload as MutableState<ServerStateFlow?>
                // Stores the clicked item as the selection, and composables that read this
                // MutableState recompose.
                selectedServer.value = it
            }
            10 -> {
                val serializer = state as v_2
                val serialName = payload as String
                val values = serializer.a
                // The descriptor is sized from the number of values and receives each value's name
                // in order. It is then returned as this callback's result.
                val descriptor: v0_2 = u_2(serialName, values.size)
                for (value in values) {
                    descriptor.k(value.name, false)
                }
                return descriptor
            }
            11 -> {
                val connectivity = state as ConnectivityManager
                val listener = payload as NetworkMonitorCallback
                connectivity.unregisterNetworkCallback(listener)
            }
            12 -> {
                val desc = state as SerialDescriptor
                val json = payload as c_2
                val builder = LinkedHashMap<String, Int>()
                k_2.i(desc, json)
                val elementsCount = desc.elementsCount
                var index = 0
                while (index < elementsCount) {
                    // Only an element carrying exactly one q_2 annotation contributes names;
                    // elements with none or several contribute nothing.
                    val annotations = desc.getElementAnnotations(index).filterIsInstance<q_2>()
                    val jsonNames = if (annotations.size == 1) annotations[0] else null
                    if (jsonNames != null) {
                        for (name in jsonNames.names) {
                            val kind = if (desc.kind == SerialKind.ENUM) "enum value" else "property"
                            // Each alternative name may belong to one element only. For example,
                            // if element 0 lists a and b and element 1 lists b, the map already
                            // holds 0 when b comes up again, so a JsonException names both
                            // elements. A name repeated within one element also throws.
                            if (builder.containsKey(name)) {
                                val that = desc.getElementName(index)
                                val other = desc.getElementName(builder.getValue(name))
                                val message: String = "The suggested name '" + name + "' for " + kind + " " + that + " is already one of the names for " + kind + " " + other + " in " + desc
                                throw JsonException(message)
                            }
                            // Since any duplicate throws first, no key is ever overwritten, and
                            // each name keeps the index of the element that declared it.
                            builder.put(name, index)
                        }
                    }
                    ++index
                }
                // Returns an empty map when no element had names, otherwise the LinkedHashMap in
                // declaration order.
                return if (builder.isEmpty()) emptyMap<String, Int>() else builder
            }
            13 -> {
                val onStyleChange = state as (ThemeStyle) -> Unit
                // Forwards the payload to the captured callback; the else branch does the same for
                // accent colours.
                onStyleChange(payload as ThemeStyle)
            }
            else -> {
                val onAccentChange = state as (AccentColor) -> Unit
                onAccentChange(payload as AccentColor)
            }
        }
        return Unit
    }
}
