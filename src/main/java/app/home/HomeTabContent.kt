/*
 * Mirrors the Home view model's flows into Compose state, builds a HomeModel for the server on
 * show, and hands both to HomeScreenContent inside a scrolling column. Three flows are copied by
 * hand into MutableStates kept per view model, because HomeScreenContent takes those state objects
 * themselves. It also notices the step into Connected to ask the view model about a review prompt.
 * When reviewRequested turns true, it runs the Play in-app review flow.
 */
package app.home

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import app.compose.HomeModel
import app.compose.HomeScreenContent
import app.ui.ConnectionState
import app.ui.Dimens
import androidx.activity.ComponentActivity
import com.google.android.play.core.review.ReviewManagerFactory
import timber.log.Timber
import app.ui.LocalThemeTokens
import home.HomeViewModel

/**
 * The Home tab of the main route: binds the main view model to [HomeScreenContent].
 * [onPickServer] opens Locations, [onOpenAccount] the plan/account page, [onOpenSpeedTest] the
 * speed test.
 */
@Composable
fun HomeTabContent(
    viewModel: HomeViewModel,
    onPickServer: () -> Unit,
    onOpenAccount: () -> Unit,
    onOpenSpeedTest: () -> Unit,
    contentPadding: Dp,
) {
    val context = LocalContext.current
    val tokens = LocalThemeTokens.current
    // The state is seeded with the flow's current value, so the first frame has data before the
    // collector below starts.
    val uiState = remember(viewModel) { mutableStateOf(viewModel.uiState.value) }
    val billingWarning = remember(viewModel) { mutableStateOf(viewModel.billingWarning.value) }
    val permissionRequired = remember(viewModel) { mutableStateOf(viewModel.vpnPermissionRequired.value) }
    LaunchedEffect(viewModel) { viewModel.uiState.collect { uiState.value = it } }
    LaunchedEffect(viewModel) { viewModel.billingWarning.collect { billingWarning.value = it } }
    LaunchedEffect(viewModel) { viewModel.vpnPermissionRequired.collect { permissionRequired.value = it } }
    val latencies by viewModel.latencyResults.collectAsState()
    val throughput by viewModel._sessionStats.collectAsState()
    val seconds by viewModel._sessionDuration.collectAsState()
    val log by viewModel.connectionManager.events.collectAsState()

    // Fires only on the step into Connected, not on every run while already connected.
    val lastState = remember(viewModel) { mutableStateOf(uiState.value.state) }
    // Keyed on the state, so this reruns on every change, and lastState always ends up holding the
    // state just seen.
    LaunchedEffect(uiState.value.state) {
        if (uiState.value.state == ConnectionState.Connected && lastState.value != ConnectionState.Connected) {
            viewModel.checkReviewPrompt()
        }
        lastState.value = uiState.value.state
    }
    val showReview by viewModel.reviewRequested.collectAsState()
    val activity = context as? ComponentActivity
    // The review runs only when the context is a ComponentActivity.
    LaunchedEffect(showReview) {
        if (showReview && activity != null) {
            try {
                val manager = ReviewManagerFactory.create(activity)
                // The review is launched only if the request succeeds. The listener runs later,
                // outside the surrounding try.
                manager.requestReviewFlow().addOnCompleteListener { request ->
                    if (request.isSuccessful) manager.launchReviewFlow(activity, request.result)
                }
            } catch (e: Exception) {
                Timber.e(e, "Failed to show review dialog")
            }
            // Cleared even if the request failed, so the prompt is not asked for again.
            viewModel.reviewRequested.value = false
        }
    }

    val ui = uiState.value
    // The server connected to wins; before a connection the target is shown.
    val server = ui.server ?: ui.target
    // isFastest is false for no server or a dedicated one; otherwise it compares the hostname with
    // findFastestServer's.
    val model = HomeModel(
        ui,
        server,
        server?.let { latencies[it.hostname] },
        server != null && !server.isDedicated && viewModel.findFastestServer()?.hostname == server.hostname,
        throughput,
        seconds,
        log,
        viewModel.sessionConnectedAt,
    )
    val content = HomeScreenContent(
        onOpenAccount, tokens, viewModel, model, onPickServer, onOpenSpeedTest, context,
        uiState, billingWarning, permissionRequired,
    )
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState())
            .padding(horizontal = Dimens.contentPadding)
            .padding(top = Dimens.md, bottom = contentPadding),
    ) {
        // The content is a lambda on the Column scope, run here as this column's children.
        content(this)
    }
}
