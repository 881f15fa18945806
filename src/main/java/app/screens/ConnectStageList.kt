package app.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import app.ui.Dimens
import app.ui.components.StatusPill
import app.ui3.BannerLevel
import com.quavilia.android.domain.model.ConnectStage

/** The steps of a connect up to [stage]: the steps passed as secure chips, the current one pulsing. */
@Composable
fun ConnectStageList(stage: ConnectStage) {
    Column(verticalArrangement = Arrangement.spacedBy(Dimens.xs)) {
        ConnectStage.entries.filter { it != ConnectStage.IDLE && it != ConnectStage.DONE }.forEach { step ->
            val level = when {
                stage == ConnectStage.DONE || step.step < stage.step -> BannerLevel.Secure
                step == stage -> BannerLevel.Info
                else -> BannerLevel.Neutral
            }
            StatusPill(step.label, level, selected = level != BannerLevel.Neutral, pulse = step == stage)
        }
    }
}
