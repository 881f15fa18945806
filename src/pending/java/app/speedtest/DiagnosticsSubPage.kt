package app.speedtest

import android.content.Context

import com.quavilia.android.domain.model.ServerInfo
import com.quavilia.flutter.app.R

import app.compose.HomeUiState
import app.ui.screens.ComposeLambda
import app.session.SettingsScreen

import app.ui.ThemeTokens
import app.ui.Dimens
import app.ui.HostNameUtils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier

import app.ui2.ComponentsKt as Components2
import app.ui.details.DetailRows
import app.ui3.BannerLevel
import app.ui3.ButtonStyle
import app.ui3.DataRow

import java.util.Locale

@Composable
internal fun ColumnScope.DiagnosticsSubPage(
    vpnState: ThemeTokens,
    server: ServerInfo?,
    protocolState: HomeUiState,
    dns: String,
    secure: Boolean,
    tester: ComposeHelperTester,
    context: Context,
    serverState: ServerInfo?,
    lastError: String,
    lastErrorTime: Long,
    testing: Boolean,
    testResult: TestResultInfo?,
    currentPage: Int,
    onTestCallback: () -> Unit,
    onOpenCallback: () -> Unit
) {
    // Shows "Not connected" when there is no server, so the row is never blank. The title and
    // hostname are shown in cleaned form.
    val serverText = server?.let { "${HostNameUtils.cleanTitle(it.title)} · ${HostNameUtils.normalizeHostname(it.hostname)}" } ?: "Not connected"
    val diagItems = listOf(
        DataRow("App version", "2.2.0 (13)"),
        DataRow("Protocol", protocolState.transport?.label() ?: protocolState.protocol.label),
        DataRow("Server", serverText, copyValue = server?.hostname),
        DataRow("DNS", dns, level = if (secure) BannerLevel.Secure else null),
        // The last error is highlighted only while it is less than a day old
        DataRow("Last error", lastError,
            level = if (lastErrorTime > 0 && System.currentTimeMillis() - lastErrorTime < 86_400_000) BannerLevel.Danger else null)
    )

    if (vpnState.isGlass()) {
        Components2.titledSection(null, null) {
            DetailRows.showItemList(diagItems, onItemClick = null)
        }
    } else {
        // Uppercasing with a fixed locale keeps labels the same on every device. Otherwise a
        // locale such as Turkish would change how "i" is uppercased.
        val legacyDiagItems = diagItems.map {
            it.copy(label = it.label.uppercase(Locale.UK))
        }
        DetailRows.showItemList(legacyDiagItems, onItemClick = null)
    }

    Column {
        ActionButton(
            text = if (testing) "Testing…" else "Run connection test",
            onClick = remember(tester, secure) { { tester.testConnection(secure) } },
            style = ButtonStyle.Secondary,
            iconRes = R.drawable.pv_ic_leak_test, loading = testing
        )
        // The session log appears only once a test result exists.
        testResult?.let { r ->
            Spacer(Modifier.height(Dimens.spacingLarge))
            Components2.sessionLog(r.log)
        }
    }

    Components2.SurfaceSection(footer = null, center = false, horizontalPadding = Dimens.spacingXLarge) {
        ComposeLambda(tester, context, onOpenCallback, currentPage, 3)
    }

    Components2.titledSection(null, null) {
        SettingsScreen(tester, onTestCallback, context, serverState, vpnState)
    }
}
