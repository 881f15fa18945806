/*
 * Serializable body pairing a purchase token with a product ID.
 */
package com.quavilia.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable data class IapRestoreRequest(
    @SerialName("purchase_token") val purchaseToken: String,
    @SerialName("product_id") val productId: String,
) {
    /**
     * Fills productId with "personal_vpn" when only a token is given.
     */
    constructor(purchaseToken: String) : this(purchaseToken, "personal_vpn")
}
