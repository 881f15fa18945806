/*
 * Drives the paywall and plan-ended screens through AppRig. Each test first pushes a hand-built
 * ProductDetails into the billing manager's product flow so prices are on hand. It then launches
 * the app signed in and taps through the Compose UI. Each purchase attempt here ends in "Purchase
 * failed", and the tests assert that entitlement stays off.
 */
package app.paywall

import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import app.billing2.PlayBillingManager
import app.nav.AppRig
import com.android.billingclient.api.ProductDetails
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The plan gate's paywall and plan_ended routes, reached from the app's start with no plan. */
@RunWith(RobolectricTestRunner::class)
class PlanRoutesTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    // The store's listing of the two plans, as Play would send it (test data only: the store is
    // absent on this host, so nothing can be bought).
    private fun listing(): ProductDetails {
        // Builds one offer entry with a single pricing phase. priceAmountMicros is the price in
        // millionths, so 9_990_000 gives 9.99 and 59_990_000 gives 59.99.
        fun offer(plan: String, period: String, micros: Long, price: String) =
            """{"basePlanId":"$plan","offerIdToken":"tok-$plan","offerTags":[],"pricingPhases":[""" +
                """{"billingPeriod":"$period","priceCurrencyCode":"EUR","formattedPrice":"$price","priceAmountMicros":$micros,"recurrenceMode":1}]}"""
        val json = """{"productId":"personal_vpn","type":"subs","title":"Personal","name":"Personal","description":"",""" +
            """"subscriptionOfferDetails":[${offer("month-standard", "P1M", 9_990_000, "€9.99")},${offer("annually-standard", "P1Y", 59_990_000, "€59.99")}]}"""
        // The constructor that takes the JSON text is reached by reflection with access checks
        // off, so the product parses both offers from the text above.
        return ProductDetails::class.java.getDeclaredConstructor(String::class.java).apply { isAccessible = true }.newInstance(json)
    }

    @Test
    fun noPlanOpensThePaywall_whereSubscribeAndRestoreLeaveTheUserUnpaid() = AppRig(rule).use { rig ->
        val billing = rig.component.playBillingManagerProvider.get() as PlayBillingManager
        // Set before launch so the paywall can show the yearly price at once; the cast reaches the
        // settable flow.
        billing.productDetailsFlow.value = listing()
        rig.signIn(plan = false).launch()
        rig.waitForText("Subscribe")
        rig.waitForText("€59.99")
        rig.tap("Terms")
        // nextStartedActivity takes the latest started intent off the queue, so each link is
        // checked right after its own tap.
        assertEquals("https://brand.example/terms-and-conditions/", shadowOf(rig.app).nextStartedActivity.dataString)
        rig.tap("Privacy")
        assertEquals("https://brand.example/privacy-policy/", shadowOf(rig.app).nextStartedActivity.dataString)
        // Yearly starts selected; [0] is taken because more than one node can carry the text.
        rule.onAllNodes(hasText("Yearly") and isSelectable())[0].assertIsSelected()
        rule.onAllNodes(hasText("Monthly") and isSelectable())[0].performScrollTo().performClick().assertIsSelected()
        rig.tap("Subscribe")
        rig.waitForText("Purchase failed", substring = true)
        rig.tap("Restore", substring = true)
        rig.waitForText("No active Google Play subscription was found on this Google account.")
        assertFalse(billing.hasEntitlement.value)
        rig.waitForText("Subscribe")
    }

    @Test
    fun anEndedPlanOpensPlanEndedWithItsCycle_renewLeavesTheUserUnpaid_andSignsOut() = AppRig(rule).use { rig ->
        (rig.component.playBillingManagerProvider.get() as PlayBillingManager).productDetailsFlow.value = listing()
        rig.signIn()
        // endPlan runs after sign-in and before launch, so the gate sees an ended plan on its
        // first check.
        rig.portal.endPlan(AppRig.EMAIL)
        rig.launch()
        rig.waitForText("Your plan has ended")
        rig.waitForText("Personal \u00b7 monthly")
        rig.tap("Renew")
        rig.waitForText("Purchase failed", substring = true)
        rig.tap("Sign out")
        // Waits until the portal token is gone and the plan-ended screen has left.
        rig.await { !rig.securePrefs.hasPortalToken() && !rig.shows("Your plan has ended") }
    }
}
