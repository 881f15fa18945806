package app.monitor

import app.logging.AppLog
import app.network2.HostOverride
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

/**
 * Finds the device's public IP address by asking IP-echo services in turn (the public-IP resolver
 * of the home screen and the leak test).
 */
class CredentialStore {

    /** Echo services, tried in this order; each answers with the caller's address as plain text. */
    val services = listOf("https://api.ipify.org", "https://api64.ipify.org")

    val client: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(HostOverride)
        .connectTimeout(8, TimeUnit.SECONDS)
        .readTimeout(8, TimeUnit.SECONDS)
        .build()

    /** The public address, or null when every service failed (called as `publicIpResolver()`). */
    suspend operator fun invoke(): String? = withContext(Dispatchers.IO) {
        // Services are tried in order, and the first successful body made only of hex
        // digits, dots and colons wins. Only the character set is checked, not the address
        // structure.
        for (url in services) {
            try {
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    if (!response.isSuccessful) return@use
                    val body = response.body?.string()?.trim()?.takeIf { it.isNotBlank() }
                        ?: return@use
                    if (Regex("^[0-9a-fA-F.:]+$").matches(body)) return@withContext body
                }
            } catch (e: Exception) {
                AppLog.debug("IP resolve failed from $url: ${e.message}")
            }
        }
        // Null means every service failed or returned something else.
        AppLog.warn("All IP resolution services failed")
        null
    }
}
