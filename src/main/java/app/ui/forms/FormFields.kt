/*
 * Builds the form controls for screens: a digit-code entry, a search bar, a labelled text or
 * password field and a password strength meter, plus a few small helpers, including a builder for
 * a JSON outbound entry. The form controls are stateless for their text: the caller passes the
 * current text in and gets each edit back through a callback. Only focus, cursor and password
 * visibility are held locally with remember. codeInput also keeps its own TextFieldValue and syncs
 * it with the caller's code. Each edit is filtered to digits before being reported.
 */
package app.ui.forms

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
/* Compose internals, only for the copies below that stay out of the build.
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.node.Nodes
*/
import androidx.compose.ui.node.SemanticsModifierNode
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ui.AppTypography
import app.ui.Dimens
import app.ui.IconSizes
import app.ui.LocalThemeTokens as LocalAppTheme
import app.ui.Sizes
import app.ui.TextStyles
import app.ui.ThemeColors
import app.ui3.InfoIcon as AppIcon
import app.ui.components.FieldLabel
import app.ui3.BannerLevel as StatusTone
import app.ui3.PlaceholderBarShape as StrengthBarShape
import app.ui.components.contentColor as color
import app.ui.components.textColor
import com.quavilia.android.stealth.StealthServer
import com.quavilia.flutter.app.R
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

/**
 * Reports digits only, capped at length, through onCodeChange, and calls onComplete once the field
 * holds exactly length digits. For example, pasting "12-34 567" with length 6 leaves "123456" and
 * fires onComplete.
 */
@Composable
fun codeInput(code: String, onCodeChange: (String) -> Unit, modifier: Modifier = Modifier, length: Int = 6, onComplete: () -> Unit) {
  val theme = LocalAppTheme.current
  val focusRequester = remember { FocusRequester() }
  // The cursor is kept at the end so edits always append. The initial value comes from code only
  // on first composition; later outside changes arrive through the effect below.
  var textFieldValue by remember { mutableStateOf(TextFieldValue(code, TextRange(code.length))) }
  // Keep the local field in sync when the code is changed from outside.
  LaunchedEffect(code) {
    // The guard skips rewriting the state when the text already matches, such as right after this
    // field reported its own edit.
    if (textFieldValue.text != code) {
      textFieldValue = TextFieldValue(code, TextRange(code.length))
    }
  }
  // Keyed on Unit, so focus is requested once when first composed, not again on each code change.
  LaunchedEffect(Unit) {
    focusRequester.requestFocus()
  }
  // The field itself is invisible; the digits are drawn by the decoration box.
  BasicTextField(
    value = textFieldValue,
    onValueChange = { newValue ->
      val digits = newValue.text.filter { it.isDigit() }.take(length)
      textFieldValue = TextFieldValue(digits, TextRange(digits.length))
      onCodeChange(digits)
      if (digits.length == length) {
        // A full field still runs this on further typing: a seventh digit is cut back to the same
        // six and onComplete is called again.
        onComplete()
      }
    },
    modifier = modifier.fillMaxWidth().focusRequester(focusRequester).semantics { },
    textStyle = AppTypography.code.copy(color = Color.Transparent),
    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword, imeAction = ImeAction.Done),
    keyboardActions = KeyboardActions(onDone = {
      if (textFieldValue.text.length == length) {
        // Pressing Done on a partial code does nothing; only a full code completes.
        onComplete()
      }
    }),
    singleLine = true,
    cursorBrush = SolidColor(Color.Transparent),
    decorationBox = { _ ->
      Row(horizontalArrangement = Arrangement.spacedBy(Dimens.spacingSmall)) {
        // Draws one box per position. The box at index equal to the text length gets the accent
        // border to mark the next slot, so a full code of 6 highlights no box.
        repeat(length) { index ->
          val digit = textFieldValue.text.getOrNull(index)
          Box(
            modifier = Modifier
              .weight(1f)
              .height(Sizes.fieldHeight)
              .clip(theme.shape)
              .background(ThemeColors.fieldBackground)
              .border(1.dp, if (index == textFieldValue.text.length) theme.palette.accent else ThemeColors.border, theme.shape),
            contentAlignment = Alignment.Center
          ) {
            // Positions past the typed digits show an empty string.
            Text(text = digit?.toString() ?: "", color = ThemeColors.textPrimary, style = AppTypography.code)
          }
        }
      }
    }
  )
}

/**
 * Draws a single-line search field; the caller owns query, and every edit and the clear button go
 * through onQueryChange.
 */
@Composable
fun searchBar(query: String, onQueryChange: (String) -> Unit, placeholder: String, modifier: Modifier = Modifier, description: String) {
  val theme = LocalAppTheme.current
  val shape = theme.shape
  Row(
    modifier = modifier
      .fillMaxWidth()
      .height(Sizes.fieldHeight + 12.dp)
      .clip(shape)
      .background(ThemeColors.fieldBackground)
      .border(1.dp, if (theme.isDark) ThemeColors.borderDark else ThemeColors.border, shape)
      .padding(horizontal = Dimens.spacingLarge),
    verticalAlignment = Alignment.CenterVertically
  ) {
    val hint = ThemeColors.textHint
    // The search icon is decorative, so it has no content description.
    AppIcon(R.drawable.pv_ic_search, tint = hint, size = IconSizes.medium + 3.dp, contentDescription = null)
    Spacer(Modifier.width(Dimens.spacingMedium))
    Box(Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
      // The placeholder sits under the text field in the same Box and disappears once any text is
      // typed.
      if (query.isEmpty()) {
        Text(
          text = placeholder,
          color = hint,
          maxLines = 1,
          style = TextStyles.body.copy(fontSize = TextStyles.bodySmall.fontSize)
        )
      }
      // The Search key action is empty, so pressing it only dismisses nothing and changes nothing;
      // results must follow from onQueryChange.
      BasicTextField(
        value = query,
        onValueChange = onQueryChange,
        modifier = Modifier.fillMaxWidth().semantics { contentDescription = description },
        textStyle = TextStyles.body.copy(color = ThemeColors.textPrimary, fontSize = TextStyles.bodySmall.fontSize),
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions(onSearch = { }),
        singleLine = true,
        cursorBrush = SolidColor(theme.palette.accent)
      )
    }
    // The clear button appears only with text present; sending "" empties the field and brings the
    // placeholder back.
    if (query.isNotEmpty()) {
      Box(
        modifier = Modifier
          .size(36.dp)
          .clip(theme.iconButtonShape)
          .clickable(onClickLabel = "Clear search", role = Role.Button) { onQueryChange("") },
        contentAlignment = Alignment.Center
      ) {
        AppIcon(R.drawable.pv_ic_close, tint = hint, size = 18.dp, contentDescription = "Clear search")
      }
    }
  }
}

/**
 * Draws a labelled single field whose value the caller owns. Focus and password visibility are
 * local, and both drive the border and the visual masking.
 */
@Composable
fun inputField(
  value: String,
  onValueChange: (String) -> Unit,
  label: String,
  modifier: Modifier = Modifier,
  placeholder: String,
  keyboardType: KeyboardType = KeyboardType.Text,
  imeAction: ImeAction = ImeAction.Next,
  onImeAction: (() -> Unit)? = null,
  isPassword: Boolean = false,
  monospace: Boolean = false,
  singleLine: Boolean = true,
  isError: Boolean = false,
  focusRequester: FocusRequester? = null
) {
  val theme = LocalAppTheme.current
  val shape = theme.shape
  val palette = theme.palette
  val interactionSource = remember { MutableInteractionSource() }
  // Works because the same interactionSource is handed to BasicTextField below, which emits its
  // focus changes into it.
  val isFocused by interactionSource.collectIsFocusedAsState()
  // Starts hidden each time the field enters composition.
  var passwordVisible by remember { mutableStateOf(false) }
  // Monospace text keeps the body font size so both styles line up with the placeholder.
  val baseStyle = if (monospace) TextStyles.mono.copy(fontSize = TextStyles.body.fontSize) else TextStyles.body
  val textStyle = baseStyle.copy(color = ThemeColors.textPrimary)
  Column(modifier.fillMaxWidth()) {
    FieldLabel(label)
    Spacer(Modifier.height(Dimens.spacingSmall))
    // The error colour overrides the focus colour, while focus alone sets the 2dp width, so an
    // errored focused field is red and 2dp. The end padding shrinks for passwords to make room for
    // the toggle's touch target.
    Row(
      modifier = Modifier
        .fillMaxWidth()
        .height(Sizes.fieldHeight + 12.dp)
        .clip(shape)
        .background(ThemeColors.fieldBackground)
        .border(
          if (isFocused) 2.dp else 1.dp,
          if (isError) ThemeColors.error else if (isFocused) palette.accent else ThemeColors.border,
          shape
        )
        .padding(start = Dimens.spacingLarge, end = if (isPassword) Dimens.spacingTiny else Dimens.spacingLarge),
      verticalAlignment = Alignment.CenterVertically
    ) {
      Box(Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
        // The placeholder shows only when the value is empty and a placeholder was given.
        if (value.isEmpty() && placeholder.isNotEmpty()) {
          Text(text = placeholder, color = ThemeColors.textHint, maxLines = 1, style = textStyle)
        }
        // The same handler is bound to all six IME actions, so whichever imeAction is set calls
        // onImeAction; with null it does nothing.
        val imeActionHandler: KeyboardActionScope.() -> Unit = { onImeAction?.invoke() }
        // A focusRequester is attached only when the caller passes one, letting a form move focus
        // between fields.
        BasicTextField(
          value = value,
          onValueChange = onValueChange,
          modifier = Modifier
            .fillMaxWidth()
            .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
            .semantics { contentDescription = label },
          enabled = true,
          textStyle = textStyle,
          keyboardOptions = KeyboardOptions(
            keyboardType = if (isPassword) KeyboardType.Password else keyboardType,
            imeAction = imeAction
          ),
          keyboardActions = KeyboardActions(
            onDone = imeActionHandler,
            onGo = imeActionHandler,
            onNext = imeActionHandler,
            onPrevious = imeActionHandler,
            onSearch = imeActionHandler,
            onSend = imeActionHandler
          ),
          singleLine = singleLine,
          visualTransformation = if (isPassword && !passwordVisible) PasswordVisualTransformation() else VisualTransformation.None,
          interactionSource = interactionSource,
          cursorBrush = SolidColor(palette.accent)
        )
      }
      // The toggle flips passwordVisible, which swaps the mask, the icon and both accessibility
      // labels together.
      if (isPassword) {
        Box(
          modifier = Modifier
            .size(Sizes.touchTarget)
            .clip(theme.iconButtonShape)
            .clickable(
              onClickLabel = if (passwordVisible) "Hide password" else "Show password",
              role = Role.Button
            ) { passwordVisible = !passwordVisible },
          contentAlignment = Alignment.Center
        ) {
          AppIcon(
            if (passwordVisible) R.drawable.pv_ic_eye_off else R.drawable.pv_ic_eye,
            tint = ThemeColors.textHint,
            size = 20.dp,
            contentDescription = if (passwordVisible) "Hide password" else "Show password"
          )
        }
      }
    }
  }
}

/**
 * Shows four bars and a label from a 0 to 4 score. For example, "abcDEF123456" has length 12,
 * giving lengthScore 2, and three classes, so it scores 3, "Good". "password" has length 8, giving
 * 0, and one class; this is coerced up to 1, "Weak".
 */
@Composable
fun passwordStrength(password: String, modifier: Modifier = Modifier) {
  // 0 for an empty password, otherwise 1..4 from length and character variety.
  val strength = if (password.isNotEmpty()) {
    // A password of 16 or more characters with at least three character classes reaches the
    // maximum of 4.
    val lengthScore = when {
      password.length >= 16 -> 3
      password.length >= 12 -> 2
      password.length >= 10 -> 1
      else -> 0
    }
    // Counts how many of four classes appear; spaces and punctuation both fall under the last,
    // non-letter-or-digit class.
    val variety = listOf(
      password.any { Character.isLowerCase(it) },
      password.any { Character.isUpperCase(it) },
      password.any { Character.isDigit(it) },
      password.any { !Character.isLetterOrDigit(it) }
    ).count { it }
    (if (variety >= 3) lengthScore + 1 else lengthScore).coerceIn(1, 4)
  } else {
    0
  }
  // A score of 0 gives an empty label and a neutral tone. Scores 3 and 4 share the Secure tone and
  // differ only in their label.
  val (label, tone) = when (strength) {
    0 -> "" to StatusTone.Neutral
    1 -> "Weak" to StatusTone.Danger
    2 -> "Fair" to StatusTone.Warning
    3 -> "Good" to StatusTone.Secure
    else -> "Strong" to StatusTone.Secure
  }
  Row(modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
    Row(Modifier.weight(1f), horizontalArrangement = Arrangement.spacedBy(Dimens.spacingSmall)) {
      // The first strength bars take the tone colour and the rest show the track, so a score of 2
      // fills two of the four.
      for (index in 0 until 4) {
        Box(
          Modifier
            .weight(1f)
            .height(4.dp)
            .clip(StrengthBarShape)
            .background(if (index < strength) tone.color() else ThemeColors.track)
        )
      }
    }
    Spacer(Modifier.width(Dimens.spacingMedium))
    // The fixed 64dp width keeps the bars from resizing as the label text changes.
    Text(
      text = label,
      modifier = Modifier.width(64.dp),
      color = tone.textColor(),
      textAlign = TextAlign.End,
      style = TextStyles.caption
    )
  }
}

/* Compose-internal copy: LayoutNode internals are not reachable from app code, so it stays out of the build.
/**
 * Both lookups are forced non-null, so the layout node must carry a semantics modifier and
 * collapsed semantics, or this throws.
 */
internal fun createSemanticsNode(layoutNode: LayoutNode, mergingEnabled: Boolean): SemanticsNode =
  SemanticsNode(
    layoutNode.nodes.head(Nodes.Semantics)!!.node,
    mergingEnabled,
    layoutNode,
    layoutNode.collapsedSemantics!!
  )
*/

// Unlike Rect.contains, the right and bottom edges count as inside.
fun Rect.containsInclusive(x: Float, y: Float): Boolean =
  x <= right && left <= x && y <= bottom && top <= y

/**
 * toIndex equal to size passes, as for an exclusive end index. With size 5, a toIndex of 5 is
 * accepted and 6 throws.
 */
fun checkToIndex(toIndex: Int, size: Int) {
  if (toIndex > size) {
    throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
  }
}

/* Compose-internal copy: LayoutNode internals are not reachable from app code, so it stays out of the build.
// First semantics node in the chain that merges its descendants.
internal val LayoutNode.outerMergingSemantics: SemanticsModifierNode?
  get() = nodes.firstFromHead(Nodes.Semantics) { it.shouldMergeDescendantSemantics }
*/

fun vlessOutbound(address: String, server: StealthServer, userId: String, streamSettings: JsonObjectBuilder.() -> Unit): JsonObject =
  buildJsonObject {
    // Assembles a single-server object: the protocol and the "proxy" tag, then settings.vnext with
    // one entry holding address and server.port and one user with userId and encryption "none".
    // Only the port is read from server; the address is taken from the separate parameter.
    put("protocol", "vless")
    put("tag", "proxy")
    putJsonObject("settings") {
      putJsonArray("vnext") {
        addJsonObject {
          put("address", address)
          put("port", server.port)
          putJsonArray("users") {
            addJsonObject {
              put("id", userId)
              put("encryption", "none")
            }
          }
        }
      }
    }
    // The caller's lambda fills a fresh nested streamSettings object, so any keys it adds land
    // there and not at the top level.
    putJsonObject("streamSettings", streamSettings)
  }
