package app.ui3

import androidx.compose.foundation.shape.RoundedCornerShape

/** Rounded ends of the grey bars that stand for text while it loads. */
val PlaceholderBarShape = RoundedCornerShape(percent = 50)
