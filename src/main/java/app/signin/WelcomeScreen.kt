/*
 * Lays out a centred first-run page in a padded column: a title, a subtitle, then two full-width
 * buttons, the filled one calling onContinue and the outlined one onSignIn. All text comes from
 * string resources, so wording changes belong in the resource files.
 */
package app.signin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.quavilia.flutter.app.R

/**
 * First-run screen: [onContinue] goes on to create an account, [onSignIn] to sign in with an
 * existing one.
 */
@Composable
fun WelcomeScreen(onContinue: () -> Unit, onSignIn: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            stringResource(R.string.welcome_title),
            style = MaterialTheme.typography.headlineSmall,
            textAlign = TextAlign.Center,
        )
        // 12 dp separates the title from the subtitle, and 32 dp below the subtitle sets the
        // buttons apart from the text.
        Spacer(Modifier.height(12.dp))
        Text(stringResource(R.string.welcome_subtitle), textAlign = TextAlign.Center)
        Spacer(Modifier.height(32.dp))
        // The filled button is the primary action, and the outlined one below is styled as
        // secondary.
        Button(onClick = onContinue, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.welcome_create_account))
        }
        // The same 12 dp gap as under the title.
        Spacer(Modifier.height(12.dp))
        OutlinedButton(onClick = onSignIn, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.welcome_sign_in))
        }
    }
}
