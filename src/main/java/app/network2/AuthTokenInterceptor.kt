/*
 * Adds a bearer Authorization header, taken from the stored "portal_token" preference, to outgoing
 * requests. Requests whose path ends in auth/token, and all requests made while no token is
 * stored, go out unchanged.
 */
package app.network2

import app.prefs.SecurePrefs
import okhttp3.Interceptor
import okhttp3.Response

class AuthTokenInterceptor(val secureStorage: SecurePrefs) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        if (request.url.encodedPath.endsWith("auth/token")) {
            return chain.proceed(request)
        }

        val token = secureStorage.prefs.getString("portal_token", null)
        if (token != null) {
            val newRequest = request.newBuilder()
                .header("Authorization", "Bearer $token")
                .build()
            return chain.proceed(newRequest)
        }

        return chain.proceed(request)
    }
}
