package selection

import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.size
import app.ui.Dimens
import app.ui.ThemeColors

/** The round mark of a choice; with a null [onClick] the row around it takes the tap. */
@Composable
fun SelectionIndicator(selected: Boolean, onClick: (() -> Unit)?) {
    RadioButton(
        selected = selected,
        onClick = onClick,
        modifier = Modifier.size(Dimens.indicatorSize),
        colors = RadioButtonDefaults.colors(selectedColor = ThemeColors.accent, unselectedColor = ThemeColors.textSecondary),
    )
}
