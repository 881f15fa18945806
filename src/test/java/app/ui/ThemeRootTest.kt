/*
 * Composes ThemeContent directly with Signal and Rose and checks that its content sees those
 * tokens through LocalThemeTokens and Rose as the Material secondary colour. Each of the seven
 * text styles is drawn once so its font resource is loaded, and the border colours of Signal and
 * Glass are compared.
 */
package app.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ThemeRootTest {
    @get:Rule val compose = createComposeRule()

    @Test
    fun themeRootGivesItsStyleAndAccentToTheWholeContent() {
        var tokens: ThemeTokens? = null
        var secondary = Color.Unspecified
        compose.setContent {
            ThemeContent(ThemeStyle.Signal, AccentColor.Rose) {
                tokens = LocalThemeTokens.current
                secondary = MaterialTheme.colorScheme.secondary
                // Every weight of both font families, so each font resource gets loaded.
                for (style in listOf(TextStyles.headlineStyle, TextStyles.subtitleStyle, TextStyles.captionStyle, TextStyles.bodyStyle, TextStyles.smallLabelStyle, TextStyles.linkStyle, TextStyles.hintStyle)) {
                    Text("Aa", style = style)
                }
            }
        }
        // One node per style in the loop, so changing that list means changing this count.
        compose.onAllNodesWithText("Aa").assertCountEquals(7)
        assertEquals(ThemeTokens(ThemeStyle.Signal, AccentColor.Rose), tokens)
        assertEquals(AccentColor.Rose.color, secondary)
        // Signal draws no accent border; Glass does.
        assertEquals(Color.Transparent, tokens!!.colors.border)
        // Built outside the composition: Glass's border is the accent at 40% alpha.
        assertEquals(AccentColor.Rose.color.copy(alpha = 0.4f), ThemeTokens(ThemeStyle.Glass, AccentColor.Rose).colors.border)
    }
}
