/*
 * Emits one fixed piece of UI for each index. Indices 0, 1 and 3 each show a single icon tinted
 * with the secondary text colour, and index 2 shows a column of two notification cards. The four
 * companion instances cover every handled index, so callers can reuse them instead of building new
 * ones. Each branch checks the change flags itself before it draws anything.
 */
package screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import app.ui.components.ServerComposables
import app.ui.components.SettingsComposables
import com.quavilia.flutter.app.R
import app.ui.Dimens
import app.ui.ThemeColors

/**
 * Composable content selected by [index]: an icon (phone, globe or home shield)
 * or two example notification cards.
 */
class ScreenContent(private val index: Int) : (Composer, Int) -> Unit {

    /**
     * Shared instances, one for each index the when below handles.
     */
    companion object {
        val phoneScreen = ScreenContent(0)
        val globeScreen = ScreenContent(1)
        val reconnectingScreen = ScreenContent(2)
        val homeScreen: ScreenContent = ScreenContent(3)
    }

    @Composable
    override fun invoke(composer: Composer, changed: Int) {
        // The when has no else branch, so an index outside 0..3 emits nothing at all.
        when(index) {
            3 -> {
                // The body is skipped only when the masked flags equal 2 and the composer allows
                // skipping; for example, changed 2 can skip, but 3 always draws.
                if(((changed and 3) == 2) && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    ServerComposables.IconContent(
                        R.drawable.pv_ic_home_shield,
                        null,
                        ThemeColors.textSecondary,
                        18,
                        null,
                        composer,
                        3078,
                        18
                    )
                }
            }
            1 -> {
                if(((changed and 3) == 2) && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // This call matches the home branch except for its fourth argument, 26 instead
                    // of 18; the phone branch uses 26 as well.
                    ServerComposables.IconContent(
                        R.drawable.pv_ic_locations_globe,
                        null,
                        ThemeColors.textSecondary,
                        26,
                        null,
                        composer,
                        3078,
                        18
                    )
                }
            }
            0 -> {
                if(((changed and 3) == 2) && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    ServerComposables.IconContent(
                        R.drawable.pv_ic_phone,
                        null,
                        ThemeColors.textSecondary,
                        26,
                        null,
                        composer,
                        3078,
                        18
                    )
                }
            }
            2 -> {
                if(((changed and 3) == 2) && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The cards are stacked with Dimens.spacing between them.
                    Column(
                        verticalArrangement = Arrangement.spacedBy(Dimens.spacing)
                    ) {
                        val title = "Reconnecting"
                        val message = "The connection dropped. Larkspur is reconnecting you to Frankfurt."
                        val modifier = null
                        // The first card gets a null modifier and a last argument of 4, while the
                        // second gets a padding modifier and 0.
                        SettingsComposables.NotificationCard(
                            title,
                            message,
                            modifier,
                            composer,
                            54,
                            4
                        )
                        // Only this card is inset horizontally by Dimens.spacing.
                        SettingsComposables.NotificationCard(
                            "Your plan renews soon",
                            "Your Larkspur plan renews in 3 days.",
                            Modifier.padding(horizontal = Dimens.spacing),
                            composer,
                            54,
                            0
                        )
                    }
                }
            }
        }
    }
}
