/*
 * Wraps Google Play Billing for one subscription product and publishes entitlement, purchase
 * progress, product details, errors and the portal's verification reply as StateFlows. connect
 * builds a client whose listener hands finished purchases to handlePurchase, and once setup
 * succeeds it loads product details and then re-syncs owned subscriptions. handlePurchase stores
 * the token, acknowledges it, records the base plan and verifies with the portal, retrying. Only
 * after that does it grant entitlement and fetch VPN credentials. selectedBasePlanId must be set
 * before a purchase flow starts, because the listener reads it only when results arrive.
 */
package app.billing2

import account.AuthRepository
import android.content.Context
import app.network2.AccountApi
import app.prefs.SecurePrefs
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryProductDetailsResult
import com.android.billingclient.api.QueryPurchasesParams
import com.quavilia.android.data.api.IapRestoreRequest
import com.quavilia.android.data.api.IapVerifyRequest
import com.quavilia.android.data.api.IapVerifyResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.suspendCancellableCoroutine
import app.logging.AppLog
import kotlin.coroutines.resume

class PlayBillingManager(private val context: Context, private val portalApi: AccountApi, private val secureStorage: SecurePrefs, private val authRepository: AuthRepository) {

    /**
     * A var property can't be smart-cast, so each method copies it to a local before its null and
     * isReady checks.
     */
    var billingClient: BillingClient? = null

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Each state has a public MutableStateFlow and a read-only view of the same flow, so both show
     * every write made here.
     */
    val hasEntitlementFlow = MutableStateFlow(false)
    val hasEntitlement: StateFlow<Boolean> = hasEntitlementFlow.asStateFlow()

    val purchaseInProgressFlow = MutableStateFlow(false)
    val purchaseInProgress: StateFlow<Boolean> = purchaseInProgressFlow.asStateFlow()

    val productDetailsFlow = MutableStateFlow<ProductDetails?>(null)
    val productDetails: StateFlow<ProductDetails?> = productDetailsFlow.asStateFlow()

    val errorMessageFlow = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = errorMessageFlow.asStateFlow()

    /**
     * Raised by the listener and by restorePurchases, and cleared on each return path of
     * handlePurchase and restorePurchases.
     */
    val isProcessingFlow = MutableStateFlow(false)
    val isProcessing: StateFlow<Boolean> = isProcessingFlow.asStateFlow()

    /**
     * Holds the last body the portal accepted; nothing in this class sets it back to null.
     */
    val verifiedResponseFlow = MutableStateFlow<IapVerifyResponse?>(null)
    val verifiedResponse: StateFlow<IapVerifyResponse?> = verifiedResponseFlow.asStateFlow()

    /**
     * Read by the listener for new purchases and by basePlanIdOf as the fallback for synced ones;
     * the default applies until another plan is chosen.
     */
    var selectedBasePlanId: String = "month-standard"

    /**
     * purchaseInProgress is cleared for every outcome, including cancellation and errors, before
     * anything else runs.
     */
    private val purchasesListener = PurchasesUpdatedListener { result, purchases ->
        purchaseInProgressFlow.value = false
        // isProcessing goes true before the launch so observers see it at once, and purchases are
        // handled one after another in a single coroutine, each verification finishing before the
        // next starts.
        if (result.responseCode == 0 && purchases != null) {
            isProcessingFlow.value = true
            scope.launch {
                for (purchase in purchases) {
                    handlePurchase(purchase, selectedBasePlanId)
                }
            }
        } else if (result.responseCode != 1) {
            // 1 = the user cancelled the purchase flow; nothing to report
            errorMessageFlow.value = billingErrorMessage(result)
        }
    }

    /**
     * With no client this returns without acknowledging. A failed acknowledgement is only logged,
     * so handlePurchase still goes on to portal verification; the purchase keeps isAcknowledged
     * false and is acknowledged again by a later sync.
     */
    private suspend fun acknowledgePurchase(purchase: Purchase) {
        val billingClient = this.billingClient ?: return
        val params = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        val billingResult = suspendCancellableCoroutine<BillingResult> { continuation ->
            billingClient.acknowledgePurchase(params) { continuation.resume(it) }
        }
        if (billingResult.responseCode == 0) {
            AppLog.debug("Purchase acknowledged with Google")
        } else {
            AppLog.warn("Acknowledgement failed: " + billingResult.debugMessage)
        }
    }

    // Starts connecting and polls every 100 ms until the client is ready or the timeout passes.
    suspend fun waitForConnection(timeoutMs: Long): Boolean {
        // If the client is already ready, connect does nothing and the loop below returns true on
        // its first pass.
        connect()
        val deadline = System.currentTimeMillis() + timeoutMs
        while (true) {
            val billingClient = this.billingClient
            // With a 4000 ms timeout this sleeps at most about 40 times. The client is read again
            // after the loop, so a client that became ready right at the deadline still counts.
            if ((billingClient == null || !billingClient.isReady) && System.currentTimeMillis() < deadline) {
                delay(100L)
            } else {
                val billingClient2 = this.billingClient
                return billingClient2 != null && billingClient2.isReady
            }
        }
    }

    private suspend fun handlePurchase(purchase: Purchase, basePlanId: String) {
        AppLog.debug("Processing purchase: " + purchase.products + ", state=" + purchase.purchaseState)
        // State 1 is the purchased state; a pending purchase stops here without storing its token
        // or granting entitlement.
        if (purchase.purchaseState != 1) {
            AppLog.warn("Purchase not in PURCHASED state: " + purchase.purchaseState)
            isProcessingFlow.value = false
            return
        }
        val purchaseToken = purchase.purchaseToken
        // The token is stored before acknowledgement and verification, so it stays saved even if
        // those later steps fail.
        secureStorage.storeGooglePurchaseToken(purchaseToken)
        if (!purchase.isAcknowledged) {
            acknowledgePurchase(purchase)
        }
        // The base plan sent is the purchase's own: the one chosen when it was bought here, kept
        // with its token for later syncs.
        secureStorage.prefs.edit().putString("google_base_plan_id", basePlanId).apply()
        // A failed verification leaves hasEntitlement unchanged here, so a value already set true
        // by syncActivePurchases stays true.
        val verified = verifyPurchaseWithPortal(purchase, basePlanId)
        if (!verified) {
            isProcessingFlow.value = false
            return
        }
        hasEntitlementFlow.value = true
        // A credential fetch failure is logged but does not undo the entitlement just granted.
        try {
            authRepository.fetchVpnCredentials()
            AppLog.debug("VPN credentials fetched after purchase verification")
        } catch (e: Exception) {
            AppLog.warn(e, "Failed to fetch VPN credentials after verify — will retry on connect")
        }
        isProcessingFlow.value = false
    }

    fun connect() {
        val billingClient = this.billingClient
        if (billingClient == null || !billingClient.isReady) {
            // A new client replaces the field whenever the old one is missing or not ready, with
            // pending purchases enabled for one-time products and prepaid plans, and automatic
            // service reconnection on.
            this.billingClient = BillingClient.newBuilder(context).setListener(purchasesListener).enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().enablePrepaidPlans().build()).enableAutoServiceReconnection().build()
            this.billingClient?.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(result: BillingResult) {
                    // Only a successful setup starts work; details load first and the purchase
                    // sync follows in the same coroutine. On failure nothing happens, and
                    // waitForConnection simply times out.
                    if (result.responseCode == 0) {
                        scope.launch {
                            loadProductDetails()
                            syncActivePurchases()
                        }
                    }
                }

                override fun onBillingServiceDisconnected() {
                }
            })
        }
    }

    // Picks one offer of the given base plan from the loaded product details.
    fun findOfferDetails(basePlanId: String): ProductDetails.SubscriptionOfferDetails? {
        val value = productDetailsFlow.value ?: return null
        val subscriptionOfferDetails = value.subscriptionOfferDetails ?: return null
        // Offers with fewer pricing phases come first. A one-phase offer beats a two-phase one,
        // and ties keep Play's order because sortedBy is stable. The result is null when details
        // aren't loaded or no offer has that base plan.
        return subscriptionOfferDetails
            .filter { it.basePlanId == basePlanId }
            .sortedBy { it.pricingPhases.pricingPhaseList.size }
            .firstOrNull()
    }

    suspend fun syncActivePurchases() {
        val billingClient = this.billingClient
        if (billingClient == null || !billingClient.isReady) {
            AppLog.info("BillingClient not ready for purchase query")
            return
        }
        val queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType("subs").build()
        // The deferred turns Play's callback into a suspension: await resumes once the listener
        // completes it with the result and the list.
        val (billingResult, purchases) = CompletableDeferred<Pair<BillingResult, List<Purchase>>>().also { answer ->
            billingClient.queryPurchasesAsync(queryPurchasesParams) { result, list -> answer.complete(result to list) }
        }.await()
        if (billingResult.responseCode != 0) {
            AppLog.warn("queryPurchasesAsync failed: " + billingResult.debugMessage)
            return
        }
        // Only purchased subscriptions count; pending ones are ignored for entitlement.
        val activePurchases = purchases.filter { it.purchaseState == 1 }
        if (activePurchases.isEmpty()) {
            AppLog.debug("No active Google Play subscriptions found")
            // An empty set of active subscriptions revokes entitlement, so a lapsed subscription
            // turns access off on the next sync.
            hasEntitlementFlow.value = false
            return
        }
        AppLog.debug("Found " + activePurchases.size + " active subscription(s)")
        // Entitlement is granted from Play's own answer before any portal verification, so it
        // stays true even if verification below fails.
        hasEntitlementFlow.value = true
        for (purchase in activePurchases) {
            if (!purchase.isAcknowledged) {
                AppLog.debug("Found unacknowledged purchase — acknowledging and syncing")
            }
            // Every active purchase passes through handlePurchase on each sync, which repeats
            // token storage, any needed acknowledgement and portal verification.
            handlePurchase(purchase, basePlanIdOf(purchase))
        }
    }

    // The base plan recorded with this purchase's token when it was bought, else the current choice.
    private fun basePlanIdOf(purchase: Purchase): String =
        secureStorage.prefs.getString("google_base_plan_id", null)
            ?.takeIf { secureStorage.prefs.getString("google_purchase_token", null) == purchase.purchaseToken }
            ?: selectedBasePlanId

    private suspend fun loadProductDetails() {
        val billingClient = this.billingClient ?: return
        // Only the single subscription product personal_vpn is queried.
        val productList = listOf(QueryProductDetailsParams.Product.newBuilder().setProductId("personal_vpn").setProductType("subs").build())
        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build()
        val (billingResult, queryProductDetailsResult) = CompletableDeferred<Pair<BillingResult, QueryProductDetailsResult?>>().also { answer ->
            billingClient.queryProductDetailsAsync(queryProductDetailsParams) { result, details -> answer.complete(result to details) }
        }.await()
        if (billingResult.responseCode != 0) {
            AppLog.warn("queryProductDetails failed: " + billingResult.debugMessage + " (code " + billingResult.responseCode + ")")
            return
        }
        // A null result counts as having nothing unfetched.
        val unfetchedProductList = queryProductDetailsResult?.unfetchedProductList ?: emptyList()
        if (unfetchedProductList.isNotEmpty()) {
            AppLog.warn("PBL reported " + unfetchedProductList.size + " unfetched product(s): " + unfetchedProductList)
        }
        val productDetails = queryProductDetailsResult?.productDetailsList?.firstOrNull()
        // After a successful query this is written even when null, so stale details are cleared; a
        // failed query leaves the previous value in place.
        productDetailsFlow.value = productDetails
        if (productDetails != null) {
            AppLog.debug("Product details loaded: " + productDetails.productId + ", " + (productDetails.subscriptionOfferDetails?.size ?: 0) + " offers")
            return
        }
        AppLog.warn("No product details found for personal_vpn")
    }

    suspend fun hasActiveSubscription(): Boolean {
        // Returns false if no ready client appears within 4000 ms. Otherwise the result is true
        // only when the product details query yields a product.
        if (!waitForConnection(4000L)) {
            return false
        }
        loadProductDetails()
        return productDetailsFlow.value != null
    }

    suspend fun restorePurchases(): Boolean {
        val billingClient = this.billingClient
        // This never calls connect, so it returns false straight away until a client is ready.
        if (billingClient == null || !billingClient.isReady) {
            return false
        }
        isProcessingFlow.value = true
        val queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType("subs").build()
        val (billingResult, purchases) = CompletableDeferred<Pair<BillingResult, List<Purchase>>>().also { answer ->
            billingClient.queryPurchasesAsync(queryPurchasesParams) { result, list -> answer.complete(result to list) }
        }.await()
        if (billingResult.responseCode == 0) {
            // Only the first purchased subscription is sent to the portal for restore.
            val purchase = purchases.firstOrNull { it.purchaseState == 1 }
            if (purchase != null) {
                try {
                    val response = portalApi.restoreIapPurchases(IapRestoreRequest(purchase.purchaseToken))
                    if (response.isSuccessful) {
                        val body = response.body()
                        // An HTTP success still needs body.success; other responses and any thrown
                        // exception fall through to the shared cleanup and return false.
                        if (body != null && body.success) {
                            // Unlike handlePurchase, the token is stored only after the portal
                            // accepts the restore.
                            secureStorage.storeGooglePurchaseToken(purchase.purchaseToken)
                            hasEntitlementFlow.value = true
                            try {
                                authRepository.fetchVpnCredentials()
                            } catch (e: Exception) {
                                // The restore still counts as successful without fresh credentials.
                            }
                            isProcessingFlow.value = false
                            AppLog.debug("Purchase restored successfully")
                            return true
                        }
                    }
                } catch (e: Exception) {
                    AppLog.error(e, "Restore failed")
                }
            }
        }
        isProcessingFlow.value = false
        return false
    }

    // Tries up to three times, doubling the pause between attempts.
    private suspend fun verifyPurchaseWithPortal(purchase: Purchase, basePlanId: String): Boolean {
        var backoffMs = 2000L
        val maxRetries = 3
        for (repeatCount in 0 until maxRetries) {
            try {
                val response = portalApi.verifyIapPurchase(IapVerifyRequest(purchase.purchaseToken, basePlanId))
                if (response.isSuccessful) {
                    val body = response.body()
                    // A successful HTTP reply with success false counts as a rejection and returns
                    // at once without retrying; only non-success HTTP codes and exceptions get
                    // another attempt.
                    if (body != null && body.success) {
                        AppLog.debug("Server verified purchase: " + body.plan)
                        verifiedResponseFlow.value = body
                        errorMessageFlow.value = null
                        return true
                    }
                    val error = body?.error ?: "Verification failed"
                    AppLog.error("Server rejected purchase: " + error)
                    errorMessageFlow.value = error
                    return false
                }
                AppLog.warn("Verify attempt " + (repeatCount + 1) + " got HTTP " + response.code())
            } catch (e: Exception) {
                AppLog.warn(e, "Verify attempt " + (repeatCount + 1) + " failed to reach the portal")
            }
            // The pause is skipped after the last attempt, so the waits are 2000 ms then 4000 ms,
            // about 6 seconds of delay in all.
            if (repeatCount < 2) {
                delay(backoffMs)
                backoffMs *= 2L
            }
        }
        AppLog.error("Could not sync purchase with portal after 3 attempts")
        // Set only after all three attempts fail to get an answer, leaving any entitlement already
        // granted from Play in place.
        errorMessageFlow.value = "Your subscription is active. We're still syncing it with your account — reopen the app in a minute and it'll finish automatically."
        return false
    }

    companion object {
        @JvmStatic
        fun billingErrorMessage(result: BillingResult): String {
            // The purchase sub response code is checked before the main code: sub code 1 gives the
            // insufficient-funds message and sub code 2 the unavailable-offer message. Any other
            // sub code falls to the response code, so code 6 with sub code 0 gives "Purchase
            // failed: " plus Play's debug message.
            val subCode = result.onPurchasesUpdatedSubResponseCode
            if (subCode != 1) {
                if (subCode != 2) {
                    return when (result.responseCode) {
                        2, 12 -> "Couldn't reach Google Play. Check your connection and try again."
                        3 -> "Google Play billing isn't available on this device or account. You can subscribe at signup.example instead."
                        4 -> "That plan isn't available on your account right now."
                        else -> "Purchase failed: " + result.debugMessage
                    }
                }
                return "This offer isn't available on your Google account. Please choose another plan."
            }
            return "Your payment method was declined for insufficient funds. Update it in Google Play and try again."
        }
    }
}
