/*
 * Exception carrying a message and a nullable statusCode, which callers may leave absent.
 */
package com.quavilia.android.data.api

class WireGuardApiException(
    message: String,
    val statusCode: Int?
) : Exception(message)
