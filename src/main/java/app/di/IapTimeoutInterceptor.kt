package app.di

import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.Response

/** Gives requests whose path contains /iap/ longer connect, read and write timeouts. */
object IapTimeoutInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Only requests whose path contains "/iap/" are changed; all other requests pass
        // through untouched.
        return if (request.url.encodedPath.contains("/iap/", false)) {
            // Each step throws "Timeouts can't be adjusted in a network interceptor" when run as a
            // network interceptor; every adjustment returns a new chain.
            // The timeouts are applied in order: connect 15, read 45, write 30.
            val withConnectTimeout = chain.withConnectTimeout(15, TimeUnit.SECONDS)
            val withReadTimeout = withConnectTimeout.withReadTimeout(45, TimeUnit.SECONDS)
            withReadTimeout.withWriteTimeout(30, TimeUnit.SECONDS).proceed(request)
        } else {
            chain.proceed(request)
        }
    }
}
