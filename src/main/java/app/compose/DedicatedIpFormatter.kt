package app.compose

import java.util.Locale

/** Country codes for dedicated IPs, whose portal entries carry a location name. */
object DedicatedIpFormatter {
    /**
     * The country code a location name ends with ("Frankfurt, DE" gives "de"), or the code of the
     * country it names ("Germany" gives "de"); "" when neither is found.
     */
    fun format(locationName: String): String {
        val last = locationName.substringAfterLast(',').trim()
        if (last.length == 2 && last.all { it.isLetter() }) return last.lowercase(Locale.ROOT)
        return Locale.getISOCountries().firstOrNull {
            Locale("", it).getDisplayCountry(Locale.UK).equals(last, ignoreCase = true)
        }?.lowercase(Locale.ROOT) ?: ""
    }
}
