package app.speedtest

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.network2.HostOverride
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import portal.PortalStandIn

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class SpeedTestTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val portal = PortalStandIn().start()

    @Before
    fun setUp() {
        Dispatchers.setMain(UnconfinedTestDispatcher())
        System.setProperty(HostOverride.PROPERTY, portal.url)
    }

    @After
    fun tearDown() {
        System.clearProperty(HostOverride.PROPERTY)
        portal.close()
        Dispatchers.resetMain()
    }

    @Test
    fun speedTestRunsItsPhasesAndKeepsTheResult() = runBlocking {
        val vm = SpeedTestViewModel(context, ConnectionManagerForTests.create(context))
        vm.clearHistory()
        val phases = mutableListOf<SpeedTestPhase>()
        vm.start()
        val deadline = System.currentTimeMillis() + 20_000
        while (phases.lastOrNull() != SpeedTestPhase.Done && System.currentTimeMillis() < deadline) {
            val phase = vm.uiState.value.phase
            if (phases.lastOrNull() != phase) phases += phase
            delay(5)
        }
        val ui = vm.uiState.value
        assertNull(ui.error)
        // The phases seen come in their order (a short one may pass between two looks) and end in Done.
        assertEquals(phases.sortedBy { it.ordinal }, phases)
        assertEquals(SpeedTestPhase.Done, phases.last())
        assertEquals(1, ui.history.size)
        assertTrue(ui.history[0].downloadMbps > 0 && ui.history[0].uploadMbps > 0 && ui.pingMs != null)
        // A new view model reads the saved history back (saved just after Done shows).
        repeat(100) { if (!vm.historyFile().exists()) delay(20) }
        val again = SpeedTestViewModel(context, ConnectionManagerForTests.create(context))
        repeat(100) { if (again.uiState.value.history.isEmpty()) delay(20) }
        assertEquals(ui.history, again.uiState.value.history)
    }
}
