/*
 * Bridges Play Billing listener callbacks and a Play services Task into one suspended coroutine by
 * resuming a shared continuation with whatever the callback delivers. The listener methods resume
 * only while the continuation is still active, and pack multi-argument results into a Pair, while
 * onComplete maps task errors and cancellation.
 */
package app.billing

import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.QueryProductDetailsResult
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class BillingResponseCallback(
    private val continuation: CancellableContinuation<Any?>,
) : OnCompleteListener<Any?>, AcknowledgePurchaseResponseListener, ProductDetailsResponseListener, PurchasesResponseListener {
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        // The isActive check drops a response that arrives after the waiting coroutine was
        // cancelled.
        with(continuation) { if (isActive) resume(billingResult) }
    }

    override fun onComplete(task: Task<Any?>) {
        // The exception is checked before isCanceled, so a task carrying an error resumes with
        // that error instead of cancelling.
        val error = task.exception
        if (error != null) {
            continuation.resumeWithException(error)
        } else if (task.isCanceled) {
            continuation.cancel(null)
        } else {
            // Unlike the listener methods, onComplete resumes without an isActive check.
            continuation.resume(task.result)
        }
    }

    override fun onProductDetailsResponse(billingResult: BillingResult, queryResult: QueryProductDetailsResult) {
        with(continuation) { if (isActive) resume(Pair(billingResult, queryResult)) }
    }

    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>) {
        with(continuation) { if (isActive) resume(Pair(billingResult, purchases)) }
    }
}
