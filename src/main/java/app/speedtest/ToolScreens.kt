/*
 * Shows the logs page, which draws on two view models: HistoryViewModel supplies the saved file
 * list, the chosen file, its text and the current session's lines, and HomeViewModel runs the
 * export and holds its error. Opening the page reloads the entries, and tapping a chip passes that
 * file to importHistory. The clear-confirmation dialog is driven by a remembered flag inside the
 * composable, not by either view model. formatSize turns the saved files' total byte count into
 * the caption's size text.
 */
package app.speedtest

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import app.ui.Dimens
import app.ui.TextStyles
import app.ui.ThemeColors
import app.ui.LocalThemeTokens
import app.session.logTextContent
import app.ui2.sessionLog
import app.ui3.SectionLabel
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import app.ui3.showSettingsScreen

/**
 * The saved debug logs (route logs): pick a day's file, read it, clear them all, or export them
 * with the connection events through the share sheet.
 */
@Composable
fun LogsScreen(onBack: () -> Unit, viewModel: HistoryViewModel, support: HomeViewModel) {
    val context = LocalContext.current
    val entries by viewModel.entries.collectAsState()
    val selected by viewModel.selectedFile.collectAsState()
    // Unlike the others, this is held as the State itself, not read through by, because
    // logTextContent takes the State holder rather than its current string.
    val logText = viewModel.logText.collectAsState()
    val session by viewModel.historySource.collectAsState()
    // A non-null message appears in red under the export button.
    val exportError by support.errorMessage.collectAsState()
    // Held with remember only, so the dialog's open flag lasts across recompositions but is not
    // saved across a configuration change.
    val showClearDialog = remember { mutableStateOf(false) }
    // The list is read again each time the page opens, so logs written since show up.
    LaunchedEffect(viewModel) { viewModel.loadEntries() }
    showSettingsScreen("Logs", onBack, actionLabel = "Back") { Column(Modifier.padding(top = Dimens.md), verticalArrangement = Arrangement.spacedBy(Dimens.md)) {
        Column {
            SectionLabel("This session")
            Spacer(Modifier.height(Dimens.xs))
            sessionLog(session.map { it.text }, maxLines = 12)
        }
        // An empty list shows only the hint, so the chips, the text and the clear link appear
        // only when at least one file exists.
        if (entries.isEmpty()) {
            Text(
                "No saved logs. Turn on Save debug logs in Diagnostics to keep them for support.",
                color = ThemeColors.textMuted,
                style = TextStyles.body,
            )
        } else {
            Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(Dimens.sm)) {
                for (entry in entries) {
                    // With no file chosen yet, the first entry shows as selected. first() cannot
                    // throw here, since this branch runs only when entries is non-empty.
                    FilterChip(
                        selected = entry.name == (selected ?: entries.first().name),
                        onClick = { viewModel.importHistory(entry.file) },
                        // The label drops the log file prefix and extension.
                        label = { Text(entry.name.removePrefix("quavilia-").removeSuffix(".log")) },
                    )
                }
            }
            // For example, three files totalling 2,500 bytes read "3 saved · 2 KB".
            Text(
                "${entries.size} saved · ${formatSize(viewModel.totalSize())}",
                color = ThemeColors.textMuted,
                style = TextStyles.caption,
            )
            Box(
                Modifier
                    .fillMaxWidth()
                    .background(ThemeColors.fieldBackground)
                    .padding(Dimens.md),
            ) {
                SelectionContainer(content = logTextContent(logText))
            }
            Text(
                "Clear all logs",
                modifier = Modifier.clickable(role = Role.Button) { showClearDialog.value = true },
                color = ThemeColors.errorRed,
                style = TextStyles.body,
            )
        }
        // exportLogs is given a callback that starts whatever intent it passes back, using this
        // page's context.
        Button(onClick = { support.exportLogs { context.startActivity(it) } }, modifier = Modifier.fillMaxWidth()) {
            Text("Export logs")
        }
        exportError?.let { Text(it, color = ThemeColors.errorRed, style = TextStyles.caption) }
    } }
    // The dialog is composed outside the page content, after it, so it shows over the page while
    // the flag is true.
    if (showClearDialog.value) {
        AlertDialog(
            onDismissRequest = { showClearDialog.value = false },
            title = { Text("Clear all logs?") },
            text = { Text("Saved logs on this phone are deleted. This can't be undone.") },
            confirmButton = {
                TextButton(onClick = {
                    // The dialog closes at once; clearing runs in the view model's scope.
                    showClearDialog.value = false
                    viewModel.clearLogs()
                }) { Text("Clear") }
            },
            dismissButton = { TextButton(onClick = { showClearDialog.value = false }) { Text("Cancel") } },
        )
    }
}

/** For example 2,048 bytes gives "2 KB"; under 1 KB shows bytes. */
internal fun formatSize(bytes: Long): String = when {
    // Sizes up to 1,023 bytes show as whole bytes, for example "900 B".
    bytes < 1024 -> "$bytes B"
    // Integer division floors the value, so 1,536 bytes shows as "1 KB". From 1,048,576 bytes up,
    // sizes show in MB with one decimal and the UK locale's dot as separator, so 1,572,864 bytes
    // shows as "1.5 MB".
    bytes < 1024 * 1024 -> "${bytes / 1024} KB"
    else -> String.format(java.util.Locale.UK, "%.1f MB", bytes / (1024.0 * 1024.0))
}
