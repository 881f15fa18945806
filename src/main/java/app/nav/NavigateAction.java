package app.nav;

import androidx.navigation.NavHostController;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Maps each action code to one navigation step. Most codes only go back.
 */
public final class NavigateAction implements Function0<Unit> {
    public final int action;
    public final NavHostController analytics;

    public NavigateAction(final NavHostController analytics, final int action) {
        this.action = action;
        this.analytics = analytics;
    }

    @Override public final Unit invoke() {
        // Codes 0, 2, 5 to 11, 14, 15, 18 to 20 and 22 call back(). All other listed codes open a
        // route.
        switch (action) {
            case 0:
                analytics.popBackStack();
                break;
            case 1:
                analytics.navigate("main", ClearStackOptions.INSTANCE);
                break;
            case 2:
                analytics.popBackStack();
                break;
            case 3:
                analytics.navigate("delete_account");
                break;
            case 4:
                analytics.navigate("paywall");
                break;
            case 5:
                analytics.popBackStack();
                break;
            case 6:
                analytics.popBackStack();
                break;
            case 7:
                analytics.popBackStack();
                break;
            case 8:
                analytics.popBackStack();
                break;
            case 9:
                analytics.popBackStack();
                break;
            case 10:
                analytics.popBackStack();
                break;
            case 11:
                analytics.popBackStack();
                break;
            case 12:
                analytics.navigate("logs");
                break;
            case 13:
                analytics.navigate("speed_test");
                break;
            case 14:
                analytics.popBackStack();
                break;
            case 15:
                analytics.popBackStack();
                break;
            case 16:
                analytics.navigate("two_factor");
                break;
            case 17:
                // create_account and sign_in go through navigateWith with a configurer, unlike the
                // plain navigate routes.
                analytics.navigate("create_account", options -> {
                    options.setLaunchSingleTop(true);
                    return Unit.INSTANCE;
                });
                break;
            case 18:
                analytics.popBackStack();
                break;
            case 19:
                analytics.popBackStack();
                break;
            case 20:
                analytics.popBackStack();
                break;
            case 21:
                analytics.navigate("sign_in", options -> {
                    options.popUpTo("create_account", popUpTo -> {
                        popUpTo.setInclusive(true);
                        return Unit.INSTANCE;
                    });
                    options.setLaunchSingleTop(true);
                    return Unit.INSTANCE;
                });
                break;
            case 22:
                analytics.popBackStack();
                break;
            // Any code outside 0 to 22, negative codes included, opens the paywall, the same as
            // code 4.
            default:
                analytics.navigate("paywall");
                break;
        }
        return Unit.INSTANCE;
    }
}
