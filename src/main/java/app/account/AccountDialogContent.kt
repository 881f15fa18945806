/*
 * Builds the delete-account page as a lambda that the caller runs inside its own Column, rather
 * than as a composable function. The content runs top to bottom: a danger banner naming the email,
 * a fixed list of what is removed, a card holding AccountFooterContent, the typed confirmation
 * field, the two buttons and a closing note. The caller owns confirmationState and confirmed. The
 * field reads confirmationState.value and writes through an AccountStateSetter that is remembered
 * per state object, so a new state object gets a new setter.
 */
package app.account

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import app.ui.Dimens
import app.ui.ThemeColors
import app.ui.TextStyles
import app.ui.LabelTextStyles
import app.ui.components.alertBanner
import app.ui2.surfaceSection
import app.ui3.BannerLevel
import app.ui3.ButtonStyle
import app.ui3.SectionHeader
import app.ui4.StyledButton
import app.ui.forms.inputField

/** Content of the delete-account sub page. */
fun AccountDialogContent(
    email: String,
    confirmationState: MutableState<String>,
    context: Context,
    confirmed: Boolean,
    onKeepAccount: () -> Unit,
): @Composable ColumnScope.() -> Unit = {
    alertBanner(BannerLevel.Danger, "This can't be undone", "Your account for " + email + " is removed within 30 days.")
    Column {
        SectionHeader("What gets deleted")
        Spacer(Modifier.height(Dimens.sectionGap))
        // Each string becomes one bullet row, so adding an entry here adds a row with the same
        // dot, gap and style.
        for (bullet in listOf("Your account, devices and settings", "Any dedicated IP is released")) {
            Row(Modifier.padding(vertical = Dimens.bulletRowPadding), verticalAlignment = Alignment.CenterVertically) {
                // Clip comes before background so the 6dp fill is drawn as a circle; swapping the
                // two would paint a square dot.
                Box(Modifier.size(6.dp).clip(CircleShape).background(ThemeColors.iconTint))
                Spacer(Modifier.width(Dimens.bulletGap))
                // Bullet text uses the secondary text colour, which sets it apart from the dot's
                // icon tint.
                Text(bullet, color = ThemeColors.textSecondary, style = LabelTextStyles.headerLabel)
            }
        }
    }
    surfaceSection(padding = Dimens.cardPadding) {
        // The footer gets the same context that the delete handler is built from.
        AccountFooterContent(context)
    }
    inputField(
        confirmationState.value,
        remember(confirmationState) { AccountStateSetter(confirmationState) },
        "Type DELETE to confirm",
        placeholder = "DELETE",
        keyboardType = KeyboardType.Ascii,
        imeAction = ImeAction.Done,
        singleLine = true,
    )
    Column(verticalArrangement = Arrangement.spacedBy(Dimens.sectionGap)) {
        // Delete is enabled only by the caller's confirmed flag; typing into the field does not
        // enable it here. The handler is rebuilt only when context changes.
        StyledButton("Delete my account", onClick = remember(context) { ClickAction(context) }, style = ButtonStyle.Destructive, enabled = confirmed)
        // Keep passes the caller's callback straight through, with no enabled flag tied to
        // confirmation.
        StyledButton("Keep my account", onClick = onKeepAccount, style = ButtonStyle.Secondary)
    }
    Text("You'll finish on accounts.example, where you confirm with your password.", color = ThemeColors.successGreen, style = TextStyles.bodyLargeStyle)
}
