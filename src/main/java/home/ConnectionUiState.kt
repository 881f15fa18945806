package home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import android.content.Context
import app.compose.HomeUi
import app.compose.Throughput
import app.ui.ConnectionState
import theme.ConnectionStatus
import theme.TvColors
import theme.TvSpacing
import theme.TvTextStyles
import theme.TvTheme

/** The TV screens' name for the Home screen state. */
typealias ConnectionUiState = HomeUi

/** The Home state in the TV screens' fewer states. */
val HomeUi.status: ConnectionStatus
    get() = when (state) {
        ConnectionState.Connected -> ConnectionStatus.Connected
        ConnectionState.Error -> ConnectionStatus.Error
        ConnectionState.Disconnected -> ConnectionStatus.Disconnected
        ConnectionState.Disconnecting -> ConnectionStatus.Disconnecting
        else -> ConnectionStatus.Connecting
    }

fun HomeUi.isStealth(): Boolean = isUsingStealth()

val HomeUi.errorMessage: String? get() = error

/** Download rate of the current second. */
val Throughput.downloadRate: Long get() = rx

/** The icon of a dedicated-IP server: a pin in the theme's highlight. */
@Composable
fun DedicatedServerIcon(theme: TvTheme) {
    Text("IP", color = theme.palette.highlight, fontSize = 18.sp, fontWeight = FontWeight.Bold, modifier = Modifier.size(32.dp))
}
