/*
 * Builds the JSON body for verifying a purchase token, with properties mapped to snake_case keys.
 */
package com.quavilia.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class IapVerifyRequest(
    @SerialName("purchase_token") val purchaseToken: String,
    @SerialName("product_id") val productId: String,
    @SerialName("base_plan_id") val basePlanId: String,
) {
    /**
     * Fixes productId to "personal_vpn", so callers pass only the token and base plan.
     */
    constructor(
        purchaseToken: String,
        basePlanId: String,
    ) : this(
        purchaseToken = purchaseToken,
        productId = "personal_vpn",
        basePlanId = basePlanId,
    )
}
