/*
 * Runs one navigation step on a NavHostController when invoked as a Kotlin Function0, picking the
 * step from the integer code fixed at construction. Most codes only pop the back stack. Codes 1,
 * 3, 4, 12, 13 and 16 open a named route, and codes 17 and 21 open create_account and sign_in with
 * extra options. Every code outside 0 to 22 falls through to paywall. An instance can be invoked
 * again and repeats the same step.
 */
package app.nav;

import androidx.navigation.NavHostController;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class NavigateAction implements Function0<Unit> {
    public final int action;
    public final NavHostController navController;

    public NavigateAction(final NavHostController navController, final int action) {
        this.action = action;
        this.navController = navController;
    }

    @Override public final Unit invoke() {
        switch (action) {
            case 0:
                navController.popBackStack();
                break;
            case 1:
                // Code 1 opens main with the shared ClearStackOptions.INSTANCE as its options,
                // instead of building options per call in a lambda.
                navController.navigate("main", ClearStackOptions.INSTANCE);
                break;
            case 2:
                navController.popBackStack();
                break;
            case 3:
                navController.navigate("delete_account");
                break;
            case 4:
                navController.navigate("paywall");
                break;
            case 5:
                navController.popBackStack();
                break;
            case 6:
                navController.popBackStack();
                break;
            case 7:
                navController.popBackStack();
                break;
            case 8:
                navController.popBackStack();
                break;
            case 9:
                navController.popBackStack();
                break;
            case 10:
                navController.popBackStack();
                break;
            case 11:
                navController.popBackStack();
                break;
            case 12:
                navController.navigate("logs");
                break;
            case 13:
                navController.navigate("speed_test");
                break;
            case 14:
                navController.popBackStack();
                break;
            case 15:
                navController.popBackStack();
                break;
            case 16:
                navController.navigate("two_factor");
                break;
            case 17:
                // create_account and sign_in go through navigate with a configurer, unlike the
                // plain navigate routes.
                navController.navigate("create_account", options -> {
                    // With single top, if create_account is already the top destination, that
                    // entry is reused instead of a second copy being pushed.
                    options.setLaunchSingleTop(true);
                    return Unit.INSTANCE;
                });
                break;
            case 18:
                navController.popBackStack();
                break;
            case 19:
                navController.popBackStack();
                break;
            case 20:
                navController.popBackStack();
                break;
            case 21:
                navController.navigate("sign_in", options -> {
                    // An inclusive pop up to create_account removes it and everything above it
                    // before sign_in is pushed, so back from sign_in does not return to the
                    // account form.
                    options.popUpTo("create_account", popUpTo -> {
                        popUpTo.setInclusive(true);
                        return Unit.INSTANCE;
                    });
                    options.setLaunchSingleTop(true);
                    return Unit.INSTANCE;
                });
                break;
            case 22:
                navController.popBackStack();
                break;
            default:
                // Same target as code 4; for example, code 23 or -1 ends up here.
                navController.navigate("paywall");
                break;
        }
        return Unit.INSTANCE;
    }
}
