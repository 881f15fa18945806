/*
 * Turns Play Billing product data into paywall state and runs the subscribe and restore actions.
 * The init block connects the billing manager and starts collectors that copy its product details,
 * processing, error, verified-response and entitlement flows into one PaywallUi state flow.
 * Product details become PlanOffer values through the manager's offer lookup. Purchase and restore
 * both need a stored portal token. Purchase builds billing flow parameters and launches them,
 * first starting a connection if the client is not ready. Errors are reported by writing to the
 * manager's errorMessageFlow, and its collector then copies them into the state.
 */
package app.paywall

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.billing2.PlayBillingManager
import app.prefs.SecurePrefs
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import java.util.regex.Pattern
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class PaywallViewModel(
    val billingManager: PlayBillingManager,
    val secureStorage: SecurePrefs
) : ViewModel() {

    /**
     * The screen starts in loading with no offers and the yearly plan preselected. "Personal"
     * stays as the name until product details supply one.
     */
    private val _uiState = MutableStateFlow(
        PaywallUi(
            loading = true,
            loadFailed = false,
            planName = "Personal",
            monthly = null,
            yearly = null,
            selected = BillingPeriod.Yearly,
            processing = false,
            restoring = false,
            message = null,
            subscribed = false
        )
    )
    val uiFlow = _uiState.asStateFlow()
    /**
     * Returns the same mutable flow as _uiState, so updates made through it, as purchase does,
     * reach the collectors of uiFlow.
     */
    val uiState: MutableStateFlow<PaywallUi> get() = _uiState

    init {
        billingManager.connect()
        // Clear any error and verified response left from earlier.
        billingManager.errorMessageFlow.value = null
        billingManager.verifiedResponseFlow.value = null

        // Each collector runs in viewModelScope, so all of them stop when the view model is
        // cleared. Null product details are skipped, which leaves the loading state in place.
        viewModelScope.launch {
            billingManager.productDetails.collect { details ->
                if (details != null) applyProductDetails(details)
            }
        }
        viewModelScope.launch {
            billingManager.isProcessing.collect { processing ->
                _uiState.update { it.copy(processing = processing) }
            }
        }
        viewModelScope.launch {
            billingManager.errorMessage.collect { message ->
                if (message != null) {
                    // An error also ends processing in the state. Writing null back to the
                    // manager's flow afterwards means the same message is copied only once.
                    _uiState.update { it.copy(message = message, processing = false) }
                    billingManager.errorMessageFlow.value = null
                }
            }
        }
        viewModelScope.launch {
            billingManager.verifiedResponse.collect { response ->
                if (response != null) {
                    // Marks the screen subscribed and resets the manager's flow, so each verified
                    // response is applied once.
                    _uiState.update { current -> current.copy(subscribed = true, processing = false) }
                    billingManager.verifiedResponseFlow.value = null
                }
            }
        }
        viewModelScope.launch {
            // Only a true value changes the state. A false value leaves subscribed as it was.
            billingManager.hasEntitlement.collect { entitled ->
                if (entitled) _uiState.update { it.copy(subscribed = true, loading = false) }
            }
        }

        // Give up waiting for plans after 8 seconds if none have arrived.
        viewModelScope.launch {
            // Checks the state once after 8000 ms. If at least one offer exists by then, nothing
            // changes. If details arrived but gave no offers, applyProductDetails has already set
            // loadFailed.
            delay(8_000)
            val current = _uiState.value
            if (current.monthly == null && current.yearly == null) {
                _uiState.update { it.copy(loading = false, loadFailed = true) }
            }
        }
    }

    /**
     * Offers come from billingManager.findOfferDetails with fixed base plan IDs, and details
     * supplies only the name. Example: with no yearly plan but a monthly one, loadFailed is false
     * and the selection becomes Monthly.
     */
    private fun applyProductDetails(details: ProductDetails) {
        val monthly = buildPlanOffer("month-standard", BillingPeriod.Monthly)
        val yearly = buildPlanOffer("annually-standard", BillingPeriod.Yearly)
        _uiState.update {
            it.copy(
                loading = false,
                loadFailed = monthly == null && yearly == null,
                planName = details.name.takeIf { n -> !n.isNullOrBlank() } ?: "Personal",
                monthly = monthly,
                yearly = yearly,
                // Keep the current choice unless only the monthly plan is available.
                selected = if (yearly != null) it.selected else if (monthly != null) BillingPeriod.Monthly else it.selected
            )
        }
    }

    // Turns an ISO-8601 period such as "P1M" into readable text; unknown formats are returned as given.
    private fun formatBillingPeriod(iso: String, omitCountOfOne: Boolean): String {
        // matches() needs the whole string to fit. "P1M" gives "month" with omitCountOfOne and "1
        // month" without it. "P3D" gives "3 days". "P1Y2M" comes back unchanged.
        val m = Pattern.compile("P(\\d+)([DWMY])").matcher(iso)
        if (!m.matches()) return iso
        val count = m.group(1)?.toIntOrNull() ?: return iso
        // The regex only lets D, W, M or Y through, so the else branch covers only Y.
        val unit = when (m.group(2)) {
            "D" -> "day"
            "W" -> "week"
            "M" -> "month"
            else -> "year"
        }
        return when {
            omitCountOfOne && count == 1 -> unit
            count == 1 -> "1 $unit"
            else -> "$count ${unit}s"
        }
    }

    /**
     * Returns null when the base plan has no offer or the offer has no pricing phases. The last
     * phase is taken as the recurring price.
     */
    private fun buildPlanOffer(basePlanId: String, period: BillingPeriod): PlanOffer? {
        val offer = billingManager.findOfferDetails(basePlanId) ?: return null
        val phases = offer.pricingPhases.pricingPhaseList
        val recurring = phases.lastOrNull() ?: return null
        val first = phases.firstOrNull()
        // A free first phase followed by others becomes trial text. For example, a zero-price P1W
        // phase gives "1 week free".
        val trial = if (first != null && phases.size > 1 && first.priceAmountMicros == 0L) {
            "${formatBillingPeriod(first.billingPeriod, false)} free"
        } else null
        // A paid first phase that is cheaper than the recurring one becomes intro text. For
        // example, a P3M phase gives its formatted price followed by "for the first 3 months".
        val intro = if (first != null && phases.size > 1 && first.priceAmountMicros > 0 &&
            first.priceAmountMicros < recurring.priceAmountMicros
        ) {
            "${first.formattedPrice} for the first ${formatBillingPeriod(first.billingPeriod, true)}"
        } else null
        val perMonth = if (period == BillingPeriod.Yearly) {
            // Integer division drops the remainder. For example, 59,990,000 / 12 = 4,999,166,
            // which becomes 4.999166, and the currency formatter rounds that to the currency's
            // decimal places.
            val perMonthMicros = recurring.priceAmountMicros / 12
            try {
                NumberFormat.getCurrencyInstance(Locale.getDefault()).apply {
                    currency = Currency.getInstance(recurring.priceCurrencyCode)
                }.format(perMonthMicros / 1_000_000.0)
            } catch (_: Exception) {
                // Used when the currency code or the formatter throws. The value gets two decimals
                // and a dot separator, for example 4.999166 becomes "5.00" followed by the code.
                String.format(Locale.UK, "%.2f %s", perMonthMicros / 1_000_000.0, recurring.priceCurrencyCode)
            }
        } else null
        // Price, micros and currency come from the recurring phase, so savingsPercent compares
        // recurring prices and not trial or intro prices.
        return PlanOffer(basePlanId, period, recurring.formattedPrice, recurring.priceAmountMicros,
            recurring.priceCurrencyCode, perMonth, trial, intro)
    }

    /**
     * Returns early while a restore is running, and asks for sign-in when no portal token is
     * stored.
     */
    fun restorePurchases() {
        if (_uiState.value.restoring) return
        val tokenPresent = secureStorage.hasPortalToken()
        if (!tokenPresent) {
            _uiState.update { it.copy(message = "Sign in first, then restore your purchase.") }
            return
        }

        viewModelScope.launch {
            _uiState.update { it.copy(restoring = true, message = null) }

            // Give the billing connection a moment to come up, but do not hang on it.
            billingManager.waitForConnection(timeoutMs = 4_000)
            // The restore runs after the wait whether or not the connection came up, because the
            // wait's outcome is not checked.
            val restored = billingManager.restorePurchases()

            _uiState.update {
                // On failure, subscribed is left unchanged and only the message is set.
                if (restored) {
                    it.copy(restoring = false, subscribed = true)
                } else {
                    it.copy(
                        restoring = false,
                        message = "No active Google Play subscription was found on this Google account."
                    )
                }
            }
        }
    }

    /** The plan card tapped; Subscribe buys this period. */
    fun selectPeriod(billingPeriod: BillingPeriod) = _uiState.update { it.copy(selected = billingPeriod) }

    /**
     * Steps in order: choose an offer, require a token, check product details and the offer, then
     * mark the purchase as in progress and launch. Every early return before the in-progress flag
     * leaves it untouched.
     */
    fun purchase(activity: Activity?) {
        if (activity == null) return
        val uiFlow = uiState
        val uiSnapshot = uiFlow.value
        // prefer the selected period, fall back to the other one
        val chosen = (if (uiSnapshot.selected == BillingPeriod.Yearly) {
            uiSnapshot.yearly ?: uiSnapshot.monthly
        } else {
            uiSnapshot.monthly ?: uiSnapshot.yearly
        }) ?: return

        // sign-in is required to subscribe: stay on the paywall and ask the user to sign in.
        if (!secureStorage.hasPortalToken()) {
            uiFlow.update { current ->
                current.copy(
                    message = "Sign in first, so the plan is added to your account.",
                )
            }
            return
        }

        billingManager.errorMessageFlow.value = null
        // Set before the checks below, so it changes even when the purchase stops at a missing
        // product or offer.
        billingManager.selectedBasePlanId = chosen.basePlanId
        val purchaseInProgressFlow = billingManager.purchaseInProgressFlow
        val errorMessageFlow = billingManager.errorMessageFlow
        // Product details and the offer are read again at tap time, not taken from the state
        // snapshot.
        val productDetails = billingManager.productDetails.value
        if (productDetails == null) {
            errorMessageFlow.value = "Products not loaded yet. Please try again."
            return
        }
        // look up the offer for the chosen base plan at the time of user action
        val offerDetails = billingManager.findOfferDetails(basePlanId = chosen.basePlanId)
        if (offerDetails == null) {
            errorMessageFlow.value = "Plan not found. Please try again."
            return
        }
        // purchaseInProgressFlow is set before the flow starts. On the paths shown, only a
        // missing client sets it back to false.
        purchaseInProgressFlow.value = true
        errorMessageFlow.value = null
        // One product entry with the chosen offer token tells Play which base plan to buy.
        val intensityDetails = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).setOfferToken(offerDetails.offerToken).build()
        val activityArg = BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(intensityDetails)).build()
        // build the launch action; if billing isn't ready yet, start the connection first.
        val launch = { launchBillingFlow(activity, activityArg) }
        val billingClient = billingManager.billingClient
        // There are three outcomes. With no client, the attempt ends with an error and
        // purchaseInProgressFlow is cleared. A ready client launches at once. Otherwise the
        // launch waits on startConnection.
        if (billingClient == null) {
            errorMessageFlow.value = "Billing isn't ready yet. Please try again."
            purchaseInProgressFlow.value = false
        } else if (billingClient.isReady) {
            launch()
        } else {
            // The listener runs when setup finishes, so the launch can happen after purchase has
            // returned.
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(result: BillingResult) {
                    // A response code of 0 is BillingResponseCode.OK. Any other code is turned
                    // into an error message and clears the in-progress flag.
                    if (result.responseCode == 0) launch() else {
                        errorMessageFlow.value = PlayBillingManager.billingErrorMessage(result)
                        purchaseInProgressFlow.value = false
                    }
                }

                override fun onBillingServiceDisconnected() {
                }
            })
        }
    }

    /**
     * A null result means there was no client. Both that case and a non-OK code set an error and
     * clear isProcessingFlow. On OK nothing is written here.
     */
    private fun launchBillingFlow(activity: Activity, billingFlowParams: BillingFlowParams) {
        val billingClient = billingManager.billingClient
        val isProcessing = billingManager.isProcessingFlow
        val errorMessage = billingManager.errorMessageFlow
        val billingResult = billingClient?.launchBillingFlow(activity, billingFlowParams)
        if (billingResult == null) {
            errorMessage.value = "Billing isn't ready yet. Please try again."
            isProcessing.value = false
        } else if (billingResult.responseCode != 0) {
            errorMessage.value = PlayBillingManager.billingErrorMessage(billingResult)
            isProcessing.value = false
        }
    }

    /**
     * Reapplies product details when an active subscription is found and details are present.
     * Otherwise it ends loading as failed.
     */
    @Suppress("unused")
    private suspend fun checkSubscription() {
        val isSubscribed = billingManager.hasActiveSubscription()
        val details = billingManager.productDetails.value
        if (isSubscribed && details != null) {
            applyProductDetails(details)
        } else {
            _uiState.update { it.copy(loading = false, loadFailed = true) }
        }
    }
}
