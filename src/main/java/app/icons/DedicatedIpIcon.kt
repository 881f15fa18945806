package app.icons

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import app.ui.ThemeTokens
import app.ui3.InfoIcon
import com.quavilia.flutter.app.R

/** The pin that marks the account's dedicated IP, in the theme's accent. */
@Composable
fun DedicatedIpIcon(theme: ThemeTokens) {
    InfoIcon(resId = R.drawable.pv_ic_dedicated_ip_pin, tint = theme.accent.color, size = 18.dp, contentDescription = "Dedicated IP")
}
