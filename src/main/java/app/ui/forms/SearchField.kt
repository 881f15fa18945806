package app.ui.forms

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import app.ui.TextStyles

/** A one-line search box; [ariaLabel] names it for accessibility. */
@Composable
fun SearchField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    modifier: Modifier? = null,
    ariaLabel: String? = null,
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = (modifier ?: Modifier).fillMaxWidth().semantics { if (ariaLabel != null) contentDescription = ariaLabel },
        placeholder = { Text(placeholder, style = TextStyles.bodyStyle) },
        singleLine = true,
        textStyle = TextStyles.bodyStyle,
    )
}
