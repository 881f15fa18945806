package app.paywall

import androidx.activity.ComponentActivity
import app.signin.PortalRig
import com.android.billingclient.api.ProductDetails
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class PaywallViewModelTest {

    // The store's listing of the two plans, as Play would send it (test data only: the store is
    // absent on this host, so nothing can be bought).
    private fun listing(): ProductDetails {
        fun offer(plan: String, period: String, micros: Long, price: String) =
            """{"basePlanId":"$plan","offerIdToken":"tok-$plan","offerTags":[],"pricingPhases":[""" +
                """{"billingPeriod":"$period","priceCurrencyCode":"EUR","formattedPrice":"$price","priceAmountMicros":$micros,"recurrenceMode":1}]}"""
        val json = """{"productId":"personal_vpn","type":"subs","title":"Personal","name":"Personal","description":"",""" +
            """"subscriptionOfferDetails":[${offer("month-standard", "P1M", 9_990_000, "€9.99")},${offer("annually-standard", "P1Y", 59_990_000, "€59.99")}]}"""
        return ProductDetails::class.java.getDeclaredConstructor(String::class.java).apply { isAccessible = true }.newInstance(json)
    }

    @Test
    fun bothPlansAndTheirChoiceThenSubscribeAndRestoreLeaveTheUserUnpaid() = PortalRig().use { rig ->
        val vm = PaywallViewModel(rig.billing, rig.securePrefs)
        // Restore asks for a sign-in first.
        vm.restorePurchases()
        assertEquals("Sign in first, then restore your purchase.", vm.uiFlow.value.message)

        rig.portal.addAccount("ann@example.org", "correct horse")
        runBlocking { rig.authRepository.login("ann@example.org", "correct horse") }
        rig.billing.productDetailsFlow.value = listing()
        rig.await { vm.uiFlow.value.monthly != null }
        assertEquals("€59.99", vm.uiFlow.value.yearly!!.price)
        assertEquals(BillingPeriod.Yearly, vm.uiFlow.value.selected)
        vm.selectPeriod(BillingPeriod.Monthly)
        assertEquals(BillingPeriod.Monthly, vm.uiFlow.value.selected)

        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        vm.purchase(activity)
        assertEquals("month-standard", rig.billing.selectedBasePlanId)
        rig.await { vm.uiFlow.value.message != null }
        // The store is absent: the billing service never connects, and the code says why.
        assertEquals("Purchase failed: Service connection is disconnected.", vm.uiFlow.value.message)

        vm.restorePurchases()
        rig.await { !vm.uiFlow.value.restoring }
        assertEquals("No active Google Play subscription was found on this Google account.", vm.uiFlow.value.message)
        assertFalse(vm.uiFlow.value.subscribed)
        assertFalse(rig.billing.hasEntitlement.value)
    }
}
