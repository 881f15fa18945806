package app.nav;

import androidx.lifecycle.ViewModelKt;
import app.state.NavigationController;
import app.util.action.Action;
import app.util.blocks.LaunchBlock;
import app.util.launch.CoroutineLauncher;
import app.util.unit.UnitValue;

/**
 * Runs one of five launch-screen actions chosen by the action code.
 */
public final class ActionRunner implements Action {
    public final int action;
    public final LaunchViewModel viewModel;
    public final NavigationController analytics;

    public ActionRunner(final LaunchViewModel viewModel, final NavigationController analytics, final int action) {
        this.action = action;
        this.viewModel = viewModel;
        this.analytics = analytics;
    }

    @Override
    public final Object invoke() {
        switch (action) {
            case 0:
                // Codes 0 and 3 and the default bind a SignedOutAction (variants 0, 1 and 2)
                // instead of navigating here.
                SignedOutAction loadData = new SignedOutAction(analytics, 0);
                final LaunchViewModel launchViewModel = viewModel;
                launchViewModel.bindNavigation(loadData);
                break;
            case 1:
                // Codes 1 and 2 launch the same LaunchBlock in the view model's scope, then open
                // create_account or sign_in.
                CoroutineLauncher.launch(ViewModelKt.getViewModelScope(viewModel), null, 0, new LaunchBlock(viewModel, null, 4), 3);
                NavigationController.navigate(analytics, "create_account", null, 6);
                break;
            case 2:
                CoroutineLauncher.launch(ViewModelKt.getViewModelScope(viewModel), null, 0, new LaunchBlock(viewModel, null, 4), 3);
                NavigationController.navigate(analytics, "sign_in", null, 6);
                break;
            case 3:
                SignedOutAction copyText = new SignedOutAction(analytics, 1);
                final LaunchViewModel launchViewModel2 = viewModel;
                launchViewModel2.bindNavigation(copyText);
                break;
            default:
                // Codes above 3 and all negative codes land here.
                SignedOutAction loadCert = new SignedOutAction(analytics, 2);
                final LaunchViewModel launchViewModel3 = viewModel;
                launchViewModel3.bindNavigation(loadCert);
                break;
        }
        return UnitValue.INSTANCE;
    }
}
