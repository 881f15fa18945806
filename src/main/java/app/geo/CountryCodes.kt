package app.geo

import java.util.Locale

/**
 * Two-letter country codes (lower case) for servers whose feed entry has none, worked out from
 * the host name or the display title. Both give "" when nothing matches.
 */
object CountryCodes {

    private val isoCodes: Set<String> = Locale.getISOCountries().map { it.lowercase(Locale.ROOT) }.toSet()

    /** Names that are not the English display name of their country. */
    private val aliases = mapOf("uk" to "gb", "usa" to "us", "us" to "us", "south korea" to "kr", "korea" to "kr")

    private val byName: Map<String, String> by lazy {
        Locale.getISOCountries().associateBy { Locale("", it).getDisplayCountry(Locale.ENGLISH).lowercase(Locale.ROOT) }
            .mapValues { it.value.lowercase(Locale.ROOT) }
    }

    /** "de1.servers.example" or "uk.servers.example" give "de" or "gb": the first label's letters. */
    fun fromHostname(hostname: String): String {
        val label = hostname.trim().substringBefore('.').lowercase(Locale.ROOT).takeWhile { it.isLetter() }
        aliases[label]?.let { return it }
        return if (label.length == 2 && label in isoCodes) label else ""
    }

    /** "Germany", "UK - London" or "USA - New York" give "de", "gb", "us": the part before " - ". */
    fun fromName(name: String): String {
        val key = name.substringBefore(" - ").trim().lowercase(Locale.ROOT)
        return aliases[key] ?: byName[key] ?: ""
    }
}
