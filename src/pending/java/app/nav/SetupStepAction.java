package app.nav;

import app.state.NavigationController;
import app.util.action.Action;
import app.util.unit.UnitValue;

public final class SetupStepAction implements Action {
    public final NavigationController analytics;
    public final int index;

    public SetupStepAction(final NavigationController analytics, final int index) {
        this.analytics = analytics;
        this.index = index;
    }

    @Override public final Object invoke() {
        // Setup routes are one-based: index 0 opens setup/1, and index 2 opens setup/3.
        final String screenRoute = "setup/" + (index + 1);

        NavigationController.navigate(analytics, screenRoute, null, 6);
        return UnitValue.INSTANCE;
    }
}
