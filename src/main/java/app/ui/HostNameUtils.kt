/*
 * Cleans server titles and hostnames and turns two-letter country codes into display text, falling
 * back to "" or a dash.
 */
package app.ui

import java.util.Locale

object HostNameUtils {
    @JvmField
    val directSuffixPattern: Regex = Regex("\\s*\\(Direct\\)\\s*", RegexOption.IGNORE_CASE)
    @JvmField
    val ipAddressPattern: Regex = Regex(
        "^\\d{1,3}(\\.\\d{1,3}){3}$|^[0-9a-fA-F:]+:[0-9a-fA-F:]*$"
    )

    @JvmStatic
    fun cleanTitle(title: String): String {
        // The suffix and the spaces around it become one space before trimming, so "Paris (Direct)
        // 2" becomes "Paris 2".
        return directSuffixPattern.replace(title, " ").trim()
    }

    @JvmStatic
    fun countryNameFor(countryCode: String): String {
        val upper = countryCode.trim().uppercase(Locale.UK)
        if (upper.length != 2) return ""
        return try {
            // A region the platform cannot name comes back as the code itself, and that result is
            // turned into "".
            Locale.Builder().setRegion(upper).build().getDisplayCountry(Locale.UK).takeUnless {
                it.equals(upper, ignoreCase = true)
            } ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    @JvmStatic
    fun isHostAddress(title: String, hostname: String, dedicated: Boolean): Boolean {
        // A dedicated server always gives false.
        return !dedicated && (directSuffixPattern.containsMatchIn(title) || ipAddressPattern.matches(hostname.trim()))
    }

    @JvmStatic
    fun normalizeCountryCode(countryCode: String): String {
        val code = countryCode.trim().uppercase(Locale.UK).takeIf { it.length == 2 }
        return code ?: "\u2014"
    }

    @JvmStatic
    fun normalizeHostname(hostname: String): String {
        val base = hostname.substringBefore('.')
        return if (base.all { it.isDigit() }) hostname else base.uppercase(Locale.UK)
    }
}
