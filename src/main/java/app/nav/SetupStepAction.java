package app.nav;

import androidx.navigation.NavHostController;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SetupStepAction implements Function0<Unit> {
    public final NavHostController analytics;
    public final int index;

    public SetupStepAction(final NavHostController analytics, final int index) {
        this.analytics = analytics;
        this.index = index;
    }

    @Override public final Unit invoke() {
        // Setup routes are one-based: index 0 opens setup/1, and index 2 opens setup/3.
        final String screenRoute = "setup/" + (index + 1);

        analytics.navigate(screenRoute);
        return Unit.INSTANCE;
    }
}
