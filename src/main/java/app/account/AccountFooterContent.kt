/*
 * Shows the account screen footer in one of two layouts chosen by kind. With the default 0 it
 * draws an info icon beside muted text that links to the Google Play subscription page for this
 * app. With any other value it lists a Version row, then Terms and Privacy Policy rows that each
 * open through a remembered UrlOpener.
 */
package app.account

import android.content.Context
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ui.Dimens
import app.ui.TextStyles
import app.ui.ThemeColors
import app.ui2.listItem
import app.ui3.InfoIcon
import app.ui3.showAnnotatedText
import com.quavilia.flutter.app.R

@Composable
fun AccountFooterContent(context: Context, kind: Int = 0) {
    when (kind) {
        0 -> {
            Row(verticalAlignment = Alignment.CenterVertically) {
                InfoIcon(R.drawable.pv_ic_info, ThemeColors.overlayWhite, 20.dp)
                Spacer(Modifier.width(Dimens.iconSpacing))
                // Each pair is a text segment and an optional link target, and null marks plain
                // text. The middle target ends with context.packageName, so it opens this app's
                // own subscription entry.
                showAnnotatedText(
                    listOf(
                        Pair(
                            "Deleting your account doesn't cancel a Google Play subscription. ",
                            null
                        ),
                        Pair(
                            "Manage subscription",
                            "https://play.google.com/store/account/subscriptions?sku=personal_vpn&package=" + context.packageName,
                        ),
                        Pair(" first so you aren't charged again.", null),
                    ),
                    style = TextStyles.bodyStyle,
                    color = ThemeColors.textMuted,
                    textAlign = TextAlign.Start,
                )
            }
        }

        else -> {
            // The version text is a fixed literal, and this row has no click action.
            listItem("Version", value = "2.2.0 (13)")
            // The openers are rebuilt only when the context changes. Terms uses UrlOpener kind 13
            // and Privacy Policy uses kind 14.
            val terms = remember(context) { UrlOpener(context, 13) }
            // Unlike the Version row, the Terms and Privacy Policy rows pass a click action and
            // show the chevron.
            listItem("Terms", showChevron = true, onClick = { terms() })
            val privacy = remember(context) { UrlOpener(context, 14) }
            // Only this last row passes showDivider = false.
            listItem("Privacy Policy", showChevron = true, showDivider = false, onClick = { privacy() })
        }
    }
}
