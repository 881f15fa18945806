/*
 * Renders one of three page bodies from a single class whose private constructor packs every
 * argument into five untyped slots plus one State, tagged by an integer variant. Each public
 * constructor fixes the variant and the order in which its arguments fill action, secondaryAction,
 * extra, secondary, tertiary and flowState, and invoke casts the slots back in that same order, so
 * the constructors and invoke must be changed together. Reading ui.value and the other State
 * values inside invoke makes the body recompose when the owning screen updates them. User input
 * leaves through view model methods and callbacks instead of being written into that state here.
 * theme.isGlass switches each page between two visual treatments of the same controls.
 */
package app.signin

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.buttons.AccentHeader
import app.buttons.AppButton
import app.buttons.TextLink
import app.common.BackButton
import app.common.LogView
import app.components.AppIcon
import app.ui3.ButtonStyle
import app.components.DetailRow
import app.components.ErrorText
import app.components.LinkText
import app.components.ScreenHeader
import app.components.SectionLabel
import app.components.Tone
import app.details.DetailList
import app.forms.AppTextField
import app.forms.PasswordStrengthMeter
import app.logs.LogsViewModel
import app.paywall.PaywallUi
import app.paywall.PaywallViewModel
import app.paywall.PlanOffer
import app.ui.AppTheme
import app.ui.ConnectionState
import app.ui.Dimens
import app.ui.GlassTextStyles
import app.ui.TextStyles
import app.ui.ThemeColors
import app.widgets.Banner
import app.widgets.ChipSelector
import app.widgets.StatusOrb
import com.quavilia.flutter.app.R
import java.io.File

/**
 * Page bodies shown inside a page container.
 * Variant 0: create-account page, 1: lapsed-plan page, 2: saved logs sub-page.
 */
class PageContent private constructor(
    val variant: Int,
    val theme: AppTheme,
    val action: Any?,
    val secondaryAction: Any?,
    val extra: Any?,
    val secondary: Any?,
    val tertiary: Any?,
    val flowState: State<*>
) {

    /**
     * Logs sub-page: savedLogs goes to action, logsViewModel to secondaryAction, selectedLog to
     * extra, logText to secondary, showClearDialog to tertiary and sessionLines to flowState,
     * which is the order the else branch of invoke casts them back in.
     */
    constructor(
        savedLogs: MutableState<List<File>>,
        logsViewModel: LogsViewModel,
        theme: AppTheme,
        sessionLines: MutableState<List<String>>,
        selectedLog: MutableState<String?>,
        logText: MutableState<String>,
        showClearDialog: MutableState<Boolean>
    ) : this(2, theme, savedLogs, logsViewModel, selectedLog, logText, showClearDialog, sessionLines)

    /**
     * Lapsed-plan page: onRenew and onSignOut take the two action slots, then planLabel, offer and
     * viewModel fill extra, secondary and tertiary, and uiState becomes flowState; offer may be
     * null and is cast back as nullable.
     */
    constructor(
        theme: AppTheme,
        onRenew: () -> Unit,
        planLabel: String,
        offer: PlanOffer?,
        viewModel: PaywallViewModel,
        uiState: MutableState<PaywallUi>,
        onSignOut: () -> Unit
    ) : this(1, theme, onRenew, onSignOut, planLabel, offer, viewModel, uiState)

    /**
     * Create-account page: parameter order differs from slot order, so onBack, onCreate and
     * onSignIn land in action, secondaryAction and extra, while viewModel, passwordFocus and
     * uiState fill the rest.
     */
    constructor(
        onBack: () -> Unit,
        theme: AppTheme,
        viewModel: SignUpViewModel,
        onCreate: () -> Unit,
        passwordFocus: FocusRequester,
        onSignIn: () -> Unit,
        uiState: MutableState<SignUpUi>
    ) : this(0, theme, onBack, onCreate, onSignIn, viewModel, passwordFocus, uiState)

    /**
     * Emits the page's children one after another, and the height spacers between them assume the
     * caller stacks them vertically; the unchecked casts only hold because each variant value is
     * produced by exactly one public constructor.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Variant 2 is handled by the else branch, so any value other than 0 or 1 is read as the
        // logs page.
        when (variant) {
            0 -> {
                // Function types are erased at runtime, so a wrongly ordered slot holding some
                // other lambda would pass this cast and fail only when called.
                val onBack = action as () -> Unit
                val onCreate = secondaryAction as () -> Unit
                val onSignIn = extra as () -> Unit
                val viewModel = secondary as SignUpViewModel
                val passwordFocus = tertiary as FocusRequester
                // Read-only view of the MutableState passed in, because this page changes the form
                // only through viewModel setters.
                val ui = flowState as State<SignUpUi>
                BackButton(text = "Back", onClick = onBack)
                Spacer(Modifier.height(Dimens.lg))
                // Glass theme shows a plain heading and subtitle, while the other theme uses
                // ScreenHeader with an empty eyebrow.
                if (theme.isGlass) {
                    Text(
                        "Create account",
                        modifier = Modifier.semantics { heading() },
                        color = ThemeColors.textPrimary,
                        style = GlassTextStyles.headline
                    )
                    Spacer(Modifier.height(Dimens.xs))
                    Text(
                        "One account works on all your devices.",
                        color = ThemeColors.textMuted,
                        style = TextStyles.body.copy(fontSize = GlassTextStyles.bodyLarge.fontSize)
                    )
                } else {
                    ScreenHeader(eyebrow = "", title = "Join.", subtitle = "One account works on all your devices.")
                }
                Spacer(Modifier.height(Dimens.xxl))
                // Each keystroke goes to setNewEmail, and the value shown is whatever the view
                // model puts back into ui, so the field stays in step with state. The IME action
                // moves focus to the password field through the shared FocusRequester.
                AppTextField(
                    value = ui.value.email,
                    onValueChange = viewModel::setNewEmail,
                    label = "Email",
                    placeholder = "you@example.com",
                    keyboardType = KeyboardType.Email,
                    onImeAction = { passwordFocus.requestFocus() }
                )
                Spacer(Modifier.height(Dimens.lg))
                // The keyboard's Go key calls onCreate, the same callback as the Create account
                // button, so submitting from the keyboard and tapping the button behave alike.
                AppTextField(
                    value = ui.value.password,
                    onValueChange = viewModel::setNewPassword,
                    label = "Password",
                    placeholder = "At least 10 characters",
                    imeAction = ImeAction.Go,
                    onImeAction = onCreate,
                    isPassword = true,
                    focusRequester = passwordFocus
                )
                Spacer(Modifier.height(Dimens.sm))
                // Fed the same password value as the field, so the meter updates on every edit.
                PasswordStrengthMeter(password = ui.value.password)
                Spacer(Modifier.height(Dimens.sm))
                Text(
                    "At least 10 characters. A longer passphrase is stronger than symbols.",
                    color = ThemeColors.textSecondary,
                    style = TextStyles.caption
                )
                Spacer(Modifier.height(Dimens.md))
                ErrorText(message = ui.value.error)
                // The in-form link appears only once the view model flags that the account exists.
                // It copies the typed email over before navigating, and that call must come before
                // onSignIn.
                if (ui.value.accountExists) {
                    TextLink(text = "Sign in instead", onClick = { viewModel.carryEmailToSignIn(); onSignIn() })
                }
                Spacer(Modifier.height(Dimens.md))
                // The loading flag comes from the view model, so the button's busy state follows
                // ui.value.loading instead of any local state.
                AppButton(text = "Create account", onClick = onCreate, loading = ui.value.loading)
                Spacer(Modifier.height(Dimens.xxxl))
                Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("Already have an account?", color = ThemeColors.textMuted, style = TextStyles.body)
                        Spacer(Modifier.width(Dimens.xxs))
                        // Unlike the in-form link, this one clears the form before switching to
                        // sign-in, so no typed email carries over.
                        TextLink(text = "Sign in", onClick = { viewModel.clearForm(); onSignIn() })
                    }
                    Spacer(Modifier.height(Dimens.xs))
                    // Each pair is text with an optional link target, and a null target renders
                    // that piece as plain text.
                    LinkText(
                        parts = listOf(
                            "By creating an account you agree to the " to null,
                            "Terms" to "https://brightway.example/terms-and-conditions/",
                            " and " to null,
                            "Privacy Policy" to "https://brightway.example/privacy-policy/",
                            "." to null
                        )
                    )
                }
            }
            1 -> {
                // extra must hold a non-null String and secondary a PlanOffer or null, matching
                // the lapsed-plan constructor's argument types.
                val onRenew = action as () -> Unit
                val onSignOut = secondaryAction as () -> Unit
                val planLabel = extra as String
                val offer = secondary as PlanOffer?
                val viewModel = tertiary as PaywallViewModel
                val ui = flowState as State<PaywallUi>
                // Glass centres the logo and headline block, while the other theme keeps it
                // left-aligned.
                Column(
                    Modifier.fillMaxWidth(),
                    horizontalAlignment = if (theme.isGlass) Alignment.CenterHorizontally else Alignment.Start
                ) {
                    Image(
                        painterResource(R.drawable.pv_logo_lockup),
                        contentDescription = "Brightway",
                        modifier = Modifier.height(22.dp)
                    )
                    Spacer(Modifier.height(Dimens.xxl))
                    // The orb is fixed to the Disconnected state with no click handler, because a
                    // lapsed plan cannot connect from this page.
                    if (theme.isGlass) {
                        StatusOrb(
                            state = ConnectionState.Disconnected,
                            onClick = null,
                            size = 176.dp,
                            label = "Not protected"
                        )
                        Spacer(Modifier.height(Dimens.xxl))
                        Text(
                            "Your plan has ended",
                            modifier = Modifier.semantics { heading() },
                            color = ThemeColors.textPrimary,
                            textAlign = TextAlign.Center,
                            style = TextStyles.title
                        )
                        Spacer(Modifier.height(Dimens.sm))
                        Text(
                            "Renew to reconnect. Your settings, favourites and style are saved.",
                            color = ThemeColors.textMuted,
                            textAlign = TextAlign.Center,
                            style = TextStyles.body.copy(fontSize = GlassTextStyles.bodyLarge.fontSize)
                        )
                        Spacer(Modifier.height(Dimens.lg))
                        Banner("Your connection is not protected", tone = Tone.Warning, showIcon = true)
                    } else {
                        AccentHeader(
                            title = "Lapsed.",
                            accent = ThemeColors.warning,
                            subtitle = "Your plan has ended. Renew to reconnect; your settings and favourites are saved."
                        )
                    }
                }
                Spacer(Modifier.height(Dimens.xl))
                if (theme.isGlass) {
                    // The whole card row is a single button-role target calling onRenew, the same
                    // action as the Renew button below.
                    val shape = theme.cardShape
                    // Tappable card summarising the last plan; tapping renews
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .clip(shape)
                            .background(theme.cardColor)
                            .border(1.dp, theme.cardBorderColor, shape)
                            .clickable(role = Role.Button, onClick = onRenew)
                            .padding(horizontal = Dimens.lg, vertical = Dimens.md),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column(Modifier.weight(1f)) {
                            // planName is nullable and planLabel is not, so for planName "Pro" and
                            // planLabel "Yearly" this reads "Pro · Yearly", and with no planName
                            // just "Yearly".
                            Text(
                                listOfNotNull(ui.value.planName, planLabel).joinToString(" \u00b7 "),
                                color = ThemeColors.textPrimary,
                                style = TextStyles.bodyStrong
                            )
                            Text("Your last plan", color = ThemeColors.textMuted, style = TextStyles.body)
                        }
                        // The card shows only the offer's period and leaves out its price, and the
                        // period is omitted entirely when there is no offer.
                        if (offer != null) {
                            Text(offer.period, color = ThemeColors.textPrimary, style = TextStyles.bodyStrong)
                        }
                        Spacer(Modifier.width(Dimens.xs))
                        AppIcon(R.drawable.pv_ic_chevron_right, tint = ThemeColors.textMuted, size = 20.dp)
                    }
                } else {
                    // listOfNotNull drops the PRICE row when offer is null, leaving LAST PLAN and
                    // CONNECTION. With an offer whose period is "1 year" and price "49.99", the
                    // row reads "1 year 49.99".
                    DetailList(
                        listOfNotNull(
                            DetailRow(
                                "LAST PLAN",
                                listOfNotNull(ui.value.planName, planLabel).joinToString(" \u00b7 ")
                            ),
                            if (offer != null) DetailRow("PRICE", offer.period + " " + offer.price) else null,
                            DetailRow("CONNECTION", "Not protected", tone = Tone.Warning)
                        )
                    )
                }
                Spacer(Modifier.height(Dimens.xxxl))
                // For planName "Pro" the label is "Renew Pro", and for a null planName it is just
                // "Renew".
                AppButton(text = listOfNotNull("Renew", ui.value.planName).joinToString(" "), onClick = onRenew)
                Spacer(Modifier.height(Dimens.sm))
                // Restore goes straight to the view model, and its spinner follows
                // ui.value.restoring, separate from any renew progress.
                AppButton(
                    text = "Restore purchases",
                    onClick = viewModel::restore,
                    style = ButtonStyle.Secondary,
                    loading = ui.value.restoring
                )
                // ErrorText is given message on every recomposition, so whatever the view model
                // last stored there is what this slot displays.
                ErrorText(message = ui.value.message, modifier = Modifier.padding(top = Dimens.sm))
                Spacer(Modifier.height(Dimens.sm))
                Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    // The link is underlined only outside the glass theme, the same rule the logs
                    // page applies to its Clear all logs link.
                    TextLink(
                        text = "Sign out",
                        onClick = onSignOut,
                        color = ThemeColors.textPrimary,
                        underlined = !theme.isGlass
                    )
                }
            }
            else -> {
                // savedLogs arrives as a MutableState but this body only reads it and never
                // assigns a new list.
                val savedLogs = action as MutableState<List<File>>
                val logsViewModel = secondaryAction as LogsViewModel
                // selectedLog and logText are read as plain State here, because choosing a log
                // goes through logsViewModel.openLog rather than writing these values directly.
                val selectedLog = extra as State<String?>
                val logText = secondary as State<String>
                val showClearDialog = tertiary as MutableState<Boolean>
                val sessionLines = flowState as State<List<String>>
                // The current session's lines are always shown, capped at 12 lines, whether or not
                // any saved logs exist.
                Column {
                    SectionLabel("This session")
                    Spacer(Modifier.height(Dimens.xs))
                    LogView(lines = sessionLines.value, maxLines = 12)
                }
                // An empty saved list shows only a hint, so the chips, viewer and clear link below
                // are reached only when at least one file exists.
                if (savedLogs.value.isEmpty()) {
                    Text(
                        "No saved logs. Turn on Save debug logs in Diagnostics to keep them for support.",
                        color = ThemeColors.textMuted,
                        style = TextStyles.body
                    )
                } else {
                    // Option key is the file name, label drops the log file prefix and extension
                    val options = savedLogs.value.map { file ->
                        file.name to file.name.removePrefix("quavilia-").removeSuffix(".log")
                    }
                    // With nothing selected yet, the first file's chip is highlighted; first()
                    // cannot throw here because this branch runs only for a non-empty list.
                    val selected = selectedLog.value ?: savedLogs.value.first().name
                    // Chips are keyed by full file name. Tapping one finds the File with that name
                    // in the list as it stands at tap time and hands it to openLog.
                    ChipSelector(
                        options,
                        selected,
                        onSelect = { name -> logsViewModel.openLog(savedLogs.value.first { it.name == name }) },
                        contentPadding = PaddingValues(0.dp)
                    )
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .clip(theme.cardShape)
                            .background(ThemeColors.surfaceSunken)
                            .padding(Dimens.md)
                    ) {
                        // Wrapping the log text in a SelectionContainer lets the user select and
                        // copy parts of it.
                        SelectionContainer {
                            Text(logText.value, style = TextStyles.caption)
                        }
                    }
                    // Tapping only sets showClearDialog to true; this body deletes no files
                    // itself.
                    TextLink(
                        text = "Clear all logs",
                        onClick = { showClearDialog.value = true },
                        color = ThemeColors.danger,
                        underlined = !theme.isGlass
                    )
                }
            }
        }
    }
}
