package app.screens

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape

/** Keeps the press feedback of the click that follows inside the given shape. */
fun Modifier.pressEffect(shape: Shape): Modifier = clip(shape)
