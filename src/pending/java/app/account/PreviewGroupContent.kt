/*
 * Supplies a column-scoped preview lambda that shows only the account group label.
 */
package app.account

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

val PreviewGroupContent: @Composable ColumnScope.() -> Unit = { AccountGroupLabel() }
