package locale

import java.util.Locale

/**
 * Wraps a [Locale] so that equality, hash code and string form all use its BCP-47 language tag.
 */
class LocaleTag(val locale: Locale) {
    /**
     * Locales with the same language tag are equal even as distinct objects, and hashCode matches
     * this.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        if (other !is LocaleTag) return false
        if (this === other) return true
        return locale.toLanguageTag() == other.locale.toLanguageTag()
    }

    override fun hashCode(): Int = locale.toLanguageTag().hashCode()

    override fun toString(): String = locale.toLanguageTag()
}
