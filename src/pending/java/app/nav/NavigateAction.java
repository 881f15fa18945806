package app.nav;

import app.screens.AppScreens;
import app.signin.NavigationConfigurer;
import app.state.NavigationController;
import app.util.action.Action;
import app.util.unit.UnitValue;

/**
 * Maps each action code to one navigation step. Most codes only go back.
 */
public final class NavigateAction implements Action {
    public final int action;
    public final NavigationController analytics;

    public NavigateAction(final NavigationController analytics, final int action) {
        this.action = action;
        this.analytics = analytics;
    }

    @Override public final Object invoke() {
        // Codes 0, 2, 5 to 11, 14, 15, 18 to 20 and 22 call back(). All other listed codes open a
        // route.
        switch (action) {
            case 0:
                analytics.back();
                break;
            case 1:
                AppScreens.navigateTo(analytics, AccountViewModel.INSTANCE);
                break;
            case 2:
                analytics.back();
                break;
            case 3:
                NavigationController.navigate(analytics, "delete_account", null, 6);
                break;
            case 4:
                NavigationController.navigate(analytics, "paywall", null, 6);
                break;
            case 5:
                analytics.back();
                break;
            case 6:
                analytics.back();
                break;
            case 7:
                analytics.back();
                break;
            case 8:
                analytics.back();
                break;
            case 9:
                analytics.back();
                break;
            case 10:
                analytics.back();
                break;
            case 11:
                analytics.back();
                break;
            case 12:
                NavigationController.navigate(analytics, "logs", null, 6);
                break;
            case 13:
                NavigationController.navigate(analytics, "speed_test", null, 6);
                break;
            case 14:
                analytics.back();
                break;
            case 15:
                analytics.back();
                break;
            case 16:
                NavigationController.navigate(analytics, "two_factor", null, 6);
                break;
            case 17:
                // create_account and sign_in go through navigateWith with a configurer, unlike the
                // plain navigate routes.
                analytics.navigateWith("create_account", new NavigationConfigurer(24));
                break;
            case 18:
                analytics.back();
                break;
            case 19:
                analytics.back();
                break;
            case 20:
                analytics.back();
                break;
            case 21:
                analytics.navigateWith("sign_in", new NavigationConfigurer(25));
                break;
            case 22:
                analytics.back();
                break;
            // Any code outside 0 to 22, negative codes included, opens the paywall, the same as
            // code 4.
            default:
                NavigationController.navigate(analytics, "paywall", null, 6);
                break;
        }
        return UnitValue.INSTANCE;
    }
}
