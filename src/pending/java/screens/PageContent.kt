/*
 * Builds one settings page inside a column scope: a header row, a spacer, and then a body picked
 * by the index. The optional callbacks are passed straight to the composables that use them.
 * onBack decides whether a back button appears. onFirst serves the first two bodies, while the
 * view model and onSecond serve the last one.
 */
package screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.ui.Dimens
import app.ui.components.SettingsComposables
import app.ui.components.ComponentsKt

/**
 * Page body: a header row with an optional back button and the title for [index],
 * followed by the content for [index].
 */
class PageContent(
    private val index: kotlin.Int, private val onFirst: (
        () -> kotlin.Unit
    )?, private val viewModel: screens.SettingsViewModel, private val onSecond: (
        () -> kotlin.Unit
    )?,
    private val onBack: (() -> kotlin.Unit)?
) : (ColumnScope, Composer, kotlin.Int) -> kotlin.Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope, composer: Composer, changed: kotlin.Int) {
        // The flags are masked with 17 and the body is skipped only when the result is 16 and the
        // composer allows skipping; for example, changed 16 can skip, but 17 always redraws.
        if(((changed and 17) == 16) && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // With no onBack there is neither a button nor its spacer, so the title starts
                // flush at the row's edge.
                if (onBack != null) {
                    ComponentsKt.backButton(6, composer, "Back", onBack, null)
                    Spacer(modifier = Modifier.width(Dimens.spacingLarge))
                }
                ComponentsKt.titleHeader(index, 48, composer, null)
            }
            Spacer(modifier = Modifier.height(Dimens.spacingMedium))
            // Only 1 and 2 get onFirst; every other index, 0 included, falls through to
            // screenThree with the view model and onSecond.
            when (index) {
                1 -> SettingsComposables.screenOne(onFirst, composer, 0)
                2 -> SettingsComposables.screenTwo(onFirst, composer, 0)
                else -> SettingsComposables.screenThree(viewModel, onSecond, composer, 0)
            }
        }
    }
}
