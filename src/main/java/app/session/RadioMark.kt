package app.session

import androidx.compose.runtime.Composable
import selection.SelectionIndicator

/** The selection mark of a settings choice row; the row takes the tap. */
@Composable
fun RadioMark(selected: Boolean) = SelectionIndicator(selected, null)
