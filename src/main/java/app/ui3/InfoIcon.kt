package app.ui3

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * A drawable icon of the given size, tinted; Color.Unspecified keeps the drawable's own colours.
 * An icon without a contentDescription is decorative.
 */
@Composable
fun InfoIcon(
    @DrawableRes resId: Int,
    tint: Color = Color.Unspecified,
    size: Dp = 20.dp,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
) {
    Icon(
        painter = painterResource(resId),
        contentDescription = contentDescription,
        modifier = modifier.size(size),
        tint = tint,
    )
}

/** InfoIcon for the Java composable bodies, which pass the composer and a packed colour. */
object InfoIcon {
    @JvmStatic
    fun Render(resId: Int, contentDescription: String?, color: Long, size: Int, modifier: Modifier?, composer: Composer, changed: Int, defaults: Int) {
        val icon: @Composable () -> Unit = {
            InfoIcon(resId, Color(color.toULong()), size.dp, modifier ?: Modifier, contentDescription)
        }
        @Suppress("UNCHECKED_CAST")
        (icon as Any as (Composer, Int) -> Unit)(composer, 0)
    }
}
