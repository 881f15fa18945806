/*
 * Launches MainActivity after saving the Signal style, replaces its content with ThemeComposable
 * around a probe that records the provided ThemeTokens and the Material primary colour, then saves
 * a new accent and waits for both values to follow. The settings repository comes from the
 * application's own component, so the theme root reads the same store the test writes. The
 * captured values are plain vars set during composition and polled with waitUntil, since the
 * repository writes and recomposition do not finish on the test's call.
 */
package app.ui

import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.di.AppComponent
import app.prefs.SettingsRepository
import com.quavilia.android.app.QuaviLiaApplication
import com.quavilia.android.ui.MainActivity
import keystore.AndroidKeyStoreStandIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The theme root reads the saved style and accent, and a new accent recolours what it holds. */
@RunWith(RobolectricTestRunner::class)
class AppearanceRootTest {
    @get:Rule val rule = createEmptyComposeRule()

    @Test
    fun savedAppearanceThemesTheScreenAndAnAccentChangeRecoloursIt() {
        AndroidKeyStoreStandIn.install()
        val settings = (ApplicationProvider.getApplicationContext<QuaviLiaApplication>().generatedComponent() as AppComponent)
            .settingsRepositoryProvider.get() as SettingsRepository
        runBlocking { settings.setThemeStyle(ThemeStyle.Signal) }
        var tokens: ThemeTokens? = null
        var primary: Color? = null
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                activity.setContent { ThemeComposable(activity, false) {
                    tokens = LocalThemeTokens.current
                    primary = MaterialTheme.colorScheme.primary
                }() }
            }
            rule.waitUntil(5_000) { tokens != null }
            // Only the style was written here, so Frost is the accent the root supplies when none
            // is set by this test.
            assertEquals(ThemeTokens(ThemeStyle.Signal, AccentColor.Frost), tokens)
            runBlocking { settings.setAccentColor(AccentColor.Plum) }
            rule.waitUntil(5_000) { tokens?.accent == AccentColor.Plum }
            assertEquals(AccentColor.Plum.color, tokens!!.palette.accent)
            // The accent is the Material primary colour, so buttons and switches take it.
            rule.waitUntil(5_000) { primary == AccentColor.Plum.color }
        }
        // Runs main-looper work left once the scenario has closed, so it does not spill into the
        // next test.
        ShadowLooper.idleMainLooper()
    }
}
