/*
 * A Function0 that writes false into a held state and then runs the wrapped action, returning
 * Unit. Because of this order, the action always sees the state already cleared.
 */
package app.account;

import app.ui.components.ServerComposables;

import g0.z0_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// Clears the given state, then runs the wrapped action
public final class ResetThenInvoke implements Function0 {
    public final Function0 action;
    public final int selector;
    public final z0_2 state;

    public ResetThenInvoke(Function0 action, z0_2 state, int selector) {
        this.selector = selector;
        this.action = action;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // All branches do the same two steps; selectors 0 and 1 call setValue directly, while 2
        // and every other value use ServerComposables.setBooleanState.
        switch (this.selector) {
            case 0:
                this.state.setValue(Boolean.FALSE);
                this.action.invoke();
                return Unit.INSTANCE;
            case 1:
                this.state.setValue(Boolean.FALSE);
                this.action.invoke();
                return Unit.INSTANCE;
            case 2:
                ServerComposables.setBooleanState(this.state, false);
                this.action.invoke();
                return Unit.INSTANCE;
            default:
                ServerComposables.setBooleanState(this.state, false);
                this.action.invoke();
                return Unit.INSTANCE;
        }
    }
}
