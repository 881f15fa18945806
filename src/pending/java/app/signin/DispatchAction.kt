/*
 * Bundles up to three captured values with a kind number into a no-argument action, and invoke
 * casts those values to whatever types the chosen branch needs before running it. Kind 0 validates
 * the sign-in form and launches submission, kind 1 connects to a stealth server, kind 2 starts
 * trusting the current Wi-Fi network, kind 3 launches a Play billing flow, and any other kind
 * copies a row value to the clipboard. The casts happen only at invoke time, so a value of the
 * wrong type fails there with ClassCastException. Every branch returns Unit.
 */
package app.signin

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import androidx.lifecycle.viewModelScope
import app.billing2.PlayBillingManager
import app.compose.MainViewModel
import app.screens.AppScreens
import app.session.SettingsViewModel
import app.session.SuspendFetch
import app.ui.details.DetailRows
import app.ui3.DataRow
import com.android.billingclient.api.BillingFlowParams
import com.quavilia.android.domain.model.ServerInfo
import com.quavilia.android.domain.model.VpnProtocol
import com.quavilia.android.stealth.StealthServer
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * The meaning of first, second and third depends entirely on kind; a negative kind or any value
 * above 3 takes the clipboard branch.
 */
class DispatchAction(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int,
) : () -> Any {

    override fun invoke(): Any {
        return when (kind) {
            0 -> {
                val focusManager = first as x0.g_2
                val form = second as SignInForm
                val onDone = third as Function1<*, *>
                (focusManager as androidx.compose.ui.focus.b_2).a(8, false, true)
                val uiState = form.uiState
                val authUiState = uiState.value
                // While a submission is busy the whole action is ignored: no error is set and
                // nothing is launched again.
                if (!authUiState.busy) {
                    // Email is checked first, so an invalid email together with a short password
                    // reports only the email error.
                    if (!AppScreens.isValidEmail(authUiState.email)) {
                        // Retries until compareAndSet succeeds, re-reading the state each time so
                        // a concurrent change between read and write is not overwritten.
                        while (true) {
                            val current = uiState.value
                            if (uiState.compareAndSet(
                                    current,
                                    current.copy(errorMessage = "Enter a valid email address.")
                                )
                            ) {
                                break
                            }
                        }
                    } else if (authUiState.password.length < 10) {
                        while (true) {
                            val current = uiState.value
                            if (uiState.compareAndSet(
                                    current,
                                    current.copy(errorMessage = "Use at least 10 characters.")
                                )
                            ) {
                                break
                            }
                        }
                    } else {
                        // Submits the snapshot read above rather than re-reading uiState, and runs
                        // in the form's viewModelScope, so the work is cancelled with that scope.
                        form.viewModelScope.launch(block = SignInSubmit(form, authUiState, onDone, null, 0))
                    }
                }
                Unit
            }
            1 -> {
                val mainViewModel = first as MainViewModel
                val stealthServer = second as StealthServer
                val onConnect = third as Function0<*>
                val locale = Locale.UK
                // Both sides are lowercased with the same fixed locale, so a stealth hostname of
                // Edge-1.Example matches a listed edge-1.example.
                val lowerCase = stealthServer.hostname.lowercase(locale)
                val lowerCase2 = stealthServer.ip.lowercase(locale)
                // Prefer a regular listed server whose hostname matches the stealth server's hostname or IP.
                var serverInfo: ServerInfo? = null
                // Dedicated servers are skipped, and the first remaining candidate whose hostname
                // equals either the stealth hostname or the stealth IP wins.
                for (candidate in mainViewModel.serverListState.value) {
                    if (candidate.isDedicated) {
                        continue
                    }
                    if (candidate.hostname.lowercase(locale) == lowerCase) {
                        serverInfo = candidate
                        break
                    }
                    // An empty IP is never compared, so a candidate with an empty hostname cannot
                    // match through it.
                    if (lowerCase2.length <= 0) {
                        continue
                    }
                    if (candidate.hostname.lowercase(locale) == lowerCase2) {
                        serverInfo = candidate
                        break
                    }
                }
                // With no match, a server entry is built from the stealth server: a blank
                // displayName falls back to name, a blank hostname to the IP.
                val serverInfo3 = serverInfo ?: ServerInfo(
                    title = if (stealthServer.displayName.isBlank()) stealthServer.name else stealthServer.displayName,
                    hostname = if (stealthServer.hostname.isBlank()) stealthServer.ip else stealthServer.hostname,
                    countryCode = StealthServer.normalizeCountryCode(stealthServer.countryCode),
                )
                mainViewModel.connect(serverInfo3, VpnProtocol.STEALTH, stealthServer)
                onConnect.invoke()
                Unit
            }
            2 -> {
                val settingsViewModel = first as SettingsViewModel
                val permissionLauncher = second as c.l_2<String>
                val mutableState = third as g0.z0_2<String?>
                mutableState.value = null
                val networkMonitor = settingsViewModel.networkMonitor
                val strCurrentSsid = networkMonitor.currentSsid()
                var onWifi = false
                // With a known SSID the fetch is launched directly; without one, the active
                // network's transport decides between requesting location permission and showing a
                // hint.
                if (strCurrentSsid == null) {
                    val connectivityManager =
                        networkMonitor.context.getSystemService("connectivity") as ConnectivityManager
                    val activeNetwork = connectivityManager.activeNetwork
                    if (activeNetwork != null) {
                        val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
                        if (networkCapabilities != null) {
                            onWifi = networkCapabilities.hasTransport(1)
                        }
                    }
                    if (onWifi) {
                        permissionLauncher.a("android.permission.ACCESS_FINE_LOCATION", null)
                    } else {
                        mutableState.value = "Connect to the Wi-Fi network you want to trust, then try again."
                    }
                } else {
                    settingsViewModel.viewModelScope.launch(
                        block = SuspendFetch(settingsViewModel, strCurrentSsid, null, 2)
                    )
                }
                Unit
            }
            3 -> {
                val playBillingManager = first as PlayBillingManager
                val activity = second as Activity
                val billingFlowParams = third as BillingFlowParams
                val billingClient = playBillingManager.billingClient
                val isProcessing = playBillingManager.isProcessing
                val errorMessage = playBillingManager.errorMessage
                // A null billingClient gives a null result through the safe call, which is
                // reported as billing not being ready.
                val billingResult = billingClient?.launchBillingFlow(activity, billingFlowParams)
                if (billingResult == null) {
                    errorMessage.value = "Billing isn't ready yet. Please try again."
                    isProcessing.value = false
                } else if (billingResult.responseCode != 0) {
                    errorMessage.value = PlayBillingManager.billingErrorMessage(billingResult)
                    isProcessing.value = false
                }
                Unit
            }
            else -> {
                DetailRows.copyToClipboard(first as Context, (second as DataRow).label, third as String)
                Unit
            }
        }
    }
}
