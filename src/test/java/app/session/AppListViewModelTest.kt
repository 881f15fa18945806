package app.session

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import androidx.test.core.app.ApplicationProvider
import app.prefs.SettingKeys
import app.prefs.SettingsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class AppListViewModelTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() = Dispatchers.setMain(UnconfinedTestDispatcher())

    @After
    fun tearDown() {
        // The settings store outlives a test in this JVM: put back what this test changed.
        runBlocking {
            SettingsRepository(context).apply {
            writeSetting(SettingKeys.splitTunnelApps, emptySet<String>())
            writeSetting(SettingKeys.splitTunnelEnabled, false)
            }
        }
        Dispatchers.resetMain()
    }

    @Test
    fun installedAppsAreListedAndAChosenAppIsKeptForTheTunnel() = runBlocking {
        val info = PackageInfo().apply {
            packageName = "org.example.browser"
            applicationInfo = ApplicationInfo().apply {
                packageName = "org.example.browser"
                name = "Browser"
                nonLocalizedLabel = "Browser"
            }
        }
        shadowOf(context.packageManager).installPackage(info)

        val vm = AppListViewModel(context, SettingsRepository(context))
        var apps: List<AppItem>? = null
        repeat(100) { apps = vm.appsFlow.value; if (apps != null) return@repeat; delay(20) }
        val browser = apps!!.single { it.packageName == "org.example.browser" }
        assertEquals("Browser", browser.label)
        assertTrue(apps!!.none { it.packageName == context.packageName })

        vm.toggleApp("org.example.browser").join()
        val stored = SettingsRepository(context).combinedFlow.first()
        assertTrue("org.example.browser" in stored.splitTunnelApps)
        assertTrue(stored.splitTunnelEnabled)
    }
}
