package app.nav;

import androidx.navigation.NavHostController;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Runs one of five launch-screen actions chosen by the action code.
 */
public final class ActionRunner implements Function0<Unit> {
    public final int action;
    public final LaunchViewModel viewModel;
    public final NavHostController analytics;

    public ActionRunner(final LaunchViewModel viewModel, final NavHostController analytics, final int action) {
        this.action = action;
        this.viewModel = viewModel;
        this.analytics = analytics;
    }

    @Override
    public final Unit invoke() {
        switch (action) {
            case 0:
                // Codes 0 and 3 and the default bind a SignedOutAction instead of navigating here.
                SignedOutAction loadData = new SignedOutAction(analytics);
                final LaunchViewModel launchViewModel = viewModel;
                launchViewModel.launchThen(loadData);
                break;
            case 1:
                // Codes 1 and 2 mark the welcome screen as seen in the view model's scope, then open
                // create_account or sign_in.
                viewModel.markWelcomeSeen();
                analytics.navigate("create_account");
                break;
            case 2:
                viewModel.markWelcomeSeen();
                analytics.navigate("sign_in");
                break;
            case 3:
                SignedOutAction copyText = new SignedOutAction(analytics);
                final LaunchViewModel launchViewModel2 = viewModel;
                launchViewModel2.launchThen(copyText);
                break;
            default:
                // Codes above 3 and all negative codes land here.
                SignedOutAction loadCert = new SignedOutAction(analytics);
                final LaunchViewModel launchViewModel3 = viewModel;
                launchViewModel3.launchThen(loadCert);
                break;
        }
        return Unit.INSTANCE;
    }
}
