/*
 * Calls the WireGuard provisioning API through two base URLs, building a new Retrofit service for
 * each attempt on one shared OkHttp client. Both connect and disconnect go through
 * callWithFallback. It tries the endpoint that last answered, then the other one, and records the
 * one that answered in activeEndpoint. connect turns HTTP failures, missing bodies and
 * success=false bodies into WireGuardApiException, using the error text from the JSON error body
 * when there is one. disconnect only logs its failures.
 */
package app.network2

import com.quavilia.android.data.api.WgConnectRequest
import com.quavilia.android.data.api.WgConnectResponse
import com.quavilia.android.data.api.WgDisconnectRequest
import com.quavilia.android.data.api.WireGuardApiException
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import timber.log.Timber
import java.util.concurrent.TimeUnit

class WgApiClient {

    // Primary and fallback endpoints; the one that last answered is tried first
    val endpoints = listOf(
        "https://api.primary-node.example",
        "https://api.backup-node.example"
    )

    /**
     * Index into endpoints, 0 or 1. callWithFallback finds the other endpoint as 1 minus this
     * value, so only two endpoints are supported.
     */
    var activeEndpoint = 0

    val json = Json {
        // Lets responses carry fields that the response classes don't declare without failing to
        // decode.
        ignoreUnknownKeys = true
    }

    val httpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(15, TimeUnit.SECONDS)
        .addInterceptor(HostOverride)
        .build()

    fun createApi(baseUrl: String): WireGuardApi {
        val url = if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/"
        val contentType = "application/json".toMediaType()
        return Retrofit.Builder()
            .baseUrl(url)
            .client(httpClient)
            .addConverterFactory(json.asConverterFactory(contentType))
            .build()
            .create(WireGuardApi::class.java)
    }

    suspend fun connect(
        request: WgConnectRequest
    ): WgConnectResponse {

        val response = callWithFallback { api ->
            api.connect(request)
        }

        val body = response.body()

        if (!response.isSuccessful || body == null) {

            // The error body is decoded with the connect response class so that its error field
            // can supply the exception message.
            val errorBody = response.errorBody()?.string()

            val apiError = errorBody?.let {
                try {
                    json.decodeFromString(
                        WgConnectResponse.serializer(),
                        it
                    ).error
                } catch (e: Exception) {
                    // An error body that is not JSON or doesn't match falls back to the generic
                    // message with the HTTP code.
                    null
                }
            }

            val message = apiError
                ?: "Connection failed (HTTP ${response.code()})"

            throw WireGuardApiException(message, response.code())
        }

        // A 2xx response whose body has success=false counts as a provisioning failure. It has no
        // HTTP code to report, so null is passed.
        if (!body.success) {
            throw WireGuardApiException(
                body.error ?: "Unknown provisioning error",
                null
            )
        }

        return body
    }

    suspend fun disconnect(
        request: WgDisconnectRequest
    ) {

        // Every failure is logged and swallowed, including the exception callWithFallback throws
        // when both endpoints fail.
        try {

            callWithFallback { api ->
                api.disconnect(request)
            }

        } catch (e: Exception) {

            Timber.w(
                e,
                "Disconnect call failed (best-effort)"
            )
        }
    }

    suspend fun <T> callWithFallback(
        block: suspend (WireGuardApi) -> Response<T>
    ): Response<T> {

        val startIndex = activeEndpoint

        // Try active endpoint first, then the fallback
        for (i in listOf(startIndex, 1 - startIndex)) {

            val endpoint = endpoints[i]

            try {

                val api = createApi(endpoint)

                val response = block(api)

                // Success, auth errors and rate limiting are returned as they are;
                // any other HTTP error moves on to the next endpoint.
                if (response.isSuccessful || response.code() in listOf(401, 403, 429)) {

                    // activeEndpoint changes only when a response is returned. A 401 from the
                    // backup therefore also puts the backup first on the next call.
                    activeEndpoint = i

                    return response
                }

                // Other HTTP errors — try fallback
                Timber.w("WG API $endpoint returned ${response.code()}, trying fallback")

            } catch (e: Exception) {

                // Network failure — try next endpoint
                Timber.w(e, "WG API $endpoint unreachable, trying fallback")
            }
        }

        // Reached when every attempt threw or returned another HTTP error, e.g. a 500 from the
        // primary and a timeout on the backup. The last HTTP code is not passed on, so callers get
        // null.
        throw WireGuardApiException(
            "All WireGuard API endpoints unreachable",
            null
        )
    }
}
