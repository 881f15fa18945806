/*
 * Opens one setup screen per invocation and turns the zero-based index into a one-based route:
 * index 0 navigates to setup/1 and index 2 to setup/3.
 */
package app.nav;

import androidx.navigation.NavHostController;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SetupStepAction implements Function0<Unit> {
    public final NavHostController navController;
    public final int index;

    public SetupStepAction(final NavHostController navController, final int index) {
        this.navController = navController;
        this.index = index;
    }

    @Override public final Unit invoke() {
        final String screenRoute = "setup/" + (index + 1);

        navController.navigate(screenRoute);
        return Unit.INSTANCE;
    }
}
