/*
 * Checks that NetworkJson decodes with a Json that skips unknown keys, and that fields absent from
 * the input take their defaults, both inside a server entry and for the whole object.
 */
package account

import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test

class NetworkJsonTest {
    private val json = Json { ignoreUnknownKeys = true }

    @Test
    fun serverListDecodesWithOptionalFieldsMissing() {
        val list = json.decodeFromString(
            NetworkJson.serializer(),
            """{"version":3,"servers":[{"title":"Oslo","hostname":"no1.example","country_code":"NO"},{"title":"Rome","hostname":"it1.example"}]}"""
        )
        assertEquals(3, list.version)
        assertEquals("NO", list.servers[0].country_code)
        // Rome has no country_code key, so its default is used.
        assertEquals("", list.servers[1].country_code)
        assertEquals(NetworkJson(), json.decodeFromString(NetworkJson.serializer(), "{}"))
    }
}
