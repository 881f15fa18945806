package app.account

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import app.ui.AppTypography
import app.ui.Dimens
import app.ui.LabelTextStyles
import app.ui.TextStyles
import app.ui.ThemeColors
import app.ui3.ButtonStyle
import app.ui3.showSettingsScreen
import app.ui4.SectionTitle
import app.ui4.StyledButton

/**
 * Route delete_account: the delete-account page (the texts and rules of AccountDialogContent).
 * Delete is enabled once DELETE is typed; it finishes on accounts.example (ClickAction).
 */
@Composable
fun DeleteAccountScreen(viewModel: AccountViewModel, onKeepAccount: () -> Unit) {
    val ui by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    val confirmationState = remember { mutableStateOf("") }
    val email = ui.account?.email ?: ""
    showSettingsScreen("Delete account", onKeepAccount, actionLabel = "Back") { Column(Modifier.padding(top = Dimens.md), verticalArrangement = Arrangement.spacedBy(Dimens.sectionGap)) {
        Column(
            Modifier.fillMaxWidth().background(ThemeColors.errorRed.copy(alpha = 0.12f), RoundedCornerShape(Dimens.sm)).padding(Dimens.cardPadding),
        ) {
            Text("This can't be undone", color = ThemeColors.textPrimary, style = TextStyles.bodyStrong)
            Text("Your account for " + email + " is removed within 30 days.", color = ThemeColors.textSecondary, style = AppTypography.body)
        }
        Column {
            SectionTitle("What gets deleted")
            for (bullet in listOf("Your account, devices and settings", "Any dedicated IP is released")) {
                Row(Modifier.padding(vertical = Dimens.bulletRowPadding), verticalAlignment = Alignment.CenterVertically) {
                    Box(Modifier.size(6.dp).clip(CircleShape).background(ThemeColors.iconTint))
                    Spacer(Modifier.width(Dimens.bulletGap))
                    Text(bullet, color = ThemeColors.textSecondary, style = LabelTextStyles.headerLabel)
                }
            }
        }
        OutlinedTextField(
            value = confirmationState.value,
            onValueChange = { confirmationState.value = it },
            label = { Text("Type DELETE to confirm") },
            placeholder = { Text("DELETE") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Ascii, imeAction = ImeAction.Done),
            modifier = Modifier.fillMaxWidth(),
        )
        Column(verticalArrangement = Arrangement.spacedBy(Dimens.sectionGap)) {
            StyledButton("Delete my account", onClick = remember(context) { ClickAction(context) }, style = ButtonStyle.Destructive,
                enabled = confirmationState.value.trim() == "DELETE")
            StyledButton("Keep my account", onClick = onKeepAccount, style = ButtonStyle.Secondary)
        }
        Text("You'll finish on accounts.example, where you confirm with your password.", color = ThemeColors.textSecondary, style = TextStyles.bodyLargeStyle)
    } }
}
