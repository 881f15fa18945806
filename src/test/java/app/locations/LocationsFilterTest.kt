package app.locations

import app.ui.screens.ServerFilter
import com.quavilia.android.domain.model.ServerInfo
import org.junit.Assert.assertEquals
import org.junit.Test

class LocationsFilterTest {
    private val paris = ServerInfo("Paris", "fr1.example.net", countryCode = "FR")
    private val berlin = ServerInfo("Berlin (Direct)", "10.0.0.7", countryCode = "DE")
    private val tokyo = ServerInfo("Tokyo", "jp1.example.net", countryCode = "JP")
    private val mine = ServerInfo("My IP", "203.0.113.9", isDedicated = true, ip = "203.0.113.9", countryCode = "US")
    private val all = listOf(paris, berlin, tokyo, mine)
    private val latencies = mapOf<String, Long?>("jp1.example.net" to 40L, "fr1.example.net" to 90L)

    private fun rows(query: String, filter: ServerFilter, favs: Set<String> = emptySet()) =
        filterServers(all, query, filter, favs, latencies).second.map { it.title }

    @Test
    fun searchMatchesTitleCountryNameAndWholeCountryCode() {
        assertEquals(listOf("Tokyo", "Paris", "Berlin (Direct)"), rows("", ServerFilter.All))
        assertEquals(listOf("Paris"), rows("france", ServerFilter.All))
        assertEquals(listOf("Berlin (Direct)"), rows("de", ServerFilter.All))
        assertEquals(emptyList<String>(), rows("j", ServerFilter.Dedicated))
    }

    @Test
    fun eachFilterNarrowsTheList() {
        assertEquals(listOf("Tokyo", "Paris"), rows("", ServerFilter.Standard))
        assertEquals(listOf("Berlin (Direct)"), rows("", ServerFilter.Direct))
        assertEquals(emptyList<String>(), rows("", ServerFilter.Vless))
        assertEquals(listOf("My IP", "Paris"), rows("", ServerFilter.Favourites, setOf("fr1.example.net", "203.0.113.9")))
        assertEquals(listOf("My IP"), rows("", ServerFilter.Dedicated))
    }
}
