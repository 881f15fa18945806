package app.ui3

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import app.ui.ShadowSpec

/** The soft coloured shadow of a glass surface, drawn from its spec (blur as elevation). */
fun glassShadow(modifier: Modifier, spec: ShadowSpec, shape: Shape): Modifier =
    modifier.shadow(elevation = (spec.blur / 2).dp, shape = shape, ambientColor = spec.color, spotColor = spec.color)
