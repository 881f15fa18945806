package app.network2

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

/**
 * The one setting that points the app's servers at the portal stand-in (stubs/portal): when the
 * system property quavilia.portal.url is set (e.g. http://127.0.0.1:18080), each request goes to
 * its scheme, host and port with path and query kept, and header X-Original-Host carries the host
 * the code named. Unset, requests go to the code's own hosts unchanged.
 */
object HostOverride : Interceptor {
    const val PROPERTY = "quavilia.portal.url"
    const val ORIGINAL_HOST_HEADER = "X-Original-Host"

    /** The stand-in's address, or null when the setting is unset or not a URL. */
    fun target(): HttpUrl? = System.getProperty(PROPERTY)?.trim()?.takeIf { it.isNotEmpty() }?.toHttpUrlOrNull()

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val target = target() ?: return chain.proceed(request)
        val url = request.url.newBuilder().scheme(target.scheme).host(target.host).port(target.port).build()
        val builder = request.newBuilder().url(url)
        // A request already rewritten keeps the host first named.
        if (request.header(ORIGINAL_HOST_HEADER) == null) builder.header(ORIGINAL_HOST_HEADER, request.url.host)
        return chain.proceed(builder.build())
    }
}
