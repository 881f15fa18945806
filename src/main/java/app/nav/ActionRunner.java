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
    public final NavHostController navController;

    public ActionRunner(final LaunchViewModel viewModel, final NavHostController navController, final int action) {
        this.action = action;
        this.viewModel = viewModel;
        this.navController = navController;
    }

    @Override
    public final Unit invoke() {
        switch (action) {
            case 0:
                // Codes 0 and 3 and the default bind a SignedOutAction instead of navigating here.
                viewModel.launchThen(new SignedOutAction(navController));
                break;
            case 1:
                // Codes 1 and 2 mark the welcome screen as seen in the view model's scope, then open
                // create_account or sign_in.
                viewModel.markWelcomeSeen();
                navController.navigate("create_account");
                break;
            case 2:
                viewModel.markWelcomeSeen();
                navController.navigate("sign_in");
                break;
            case 3:
                viewModel.launchThen(new SignedOutAction(navController));
                break;
            default:
                // Codes above 3 and all negative codes land here.
                viewModel.launchThen(new SignedOutAction(navController));
                break;
        }
        return Unit.INSTANCE;
    }
}
