package app.onboarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import app.prefs.SettingKeys
import com.quavilia.android.ui.MainActivity
import com.quavilia.flutter.app.R
import kotlinx.coroutines.launch

/** Number of setup steps; the last one finishes setup instead of opening a next step. */
const val SETUP_STEPS = 3

private val stepTitles = intArrayOf(R.string.setup_step1_title, R.string.setup_step2_title, R.string.setup_step3_title)
private val stepBodies = intArrayOf(R.string.setup_step1_body, R.string.setup_step2_body, R.string.setup_step3_body)

/**
 * One setup step (1-based). [onNext] opens the next step, [onBack] the previous one (null on the
 * first), [onSkip] leaves setup for the main screen. Skipping, or finishing on the last step, marks
 * setup as completed, so later launches open the main screen directly.
 */
@Composable
fun StepScreen(step: Int, onNext: () -> Unit, onBack: (() -> Unit)?, onSkip: () -> Unit, modifier: Modifier?) {
    val index = (step - 1).coerceIn(0, SETUP_STEPS - 1)
    val activity = LocalContext.current as? MainActivity
    val finish = {
        activity?.lifecycleScope?.launch { activity.settingsManager.writeSetting(SettingKeys.pvSetupCompleted, true) }
        onSkip()
    }
    Column(
        modifier = (modifier ?: Modifier).fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
    ) {
        Text(stringResource(R.string.setup_step_of, index + 1, SETUP_STEPS))
        Spacer(Modifier.height(8.dp))
        Text(stringResource(stepTitles[index]), style = MaterialTheme.typography.headlineSmall)
        Spacer(Modifier.height(12.dp))
        Text(stringResource(stepBodies[index]))
        Spacer(Modifier.height(32.dp))
        Button(onClick = if (step >= SETUP_STEPS) finish else onNext, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(if (step >= SETUP_STEPS) R.string.setup_finish else R.string.setup_next))
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            if (onBack != null) {
                TextButton(onClick = onBack) { Text(stringResource(R.string.setup_back)) }
            } else {
                Spacer(Modifier)
            }
            if (step < SETUP_STEPS) {
                TextButton(onClick = finish) { Text(stringResource(R.string.setup_skip)) }
            }
        }
    }
}
