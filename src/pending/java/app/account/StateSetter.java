/*
 * A Function0 that mostly writes one fixed value (a Boolean, ServerFilter, MainTab, VpnPage or
 * LocationItem) into a held state, or flips a Boolean state. A few selectors instead read the
 * state and return something derived from it. The selector fixed at construction picks the
 * behavior. The state's value type must match what that case writes or casts, because cases 5, 6,
 * 9 and 22 cast getValue() directly.
 */
package app.account;

import com.quavilia.android.domain.model.AppSettings;

import app.ui.components.ServerComposables;

import g0.t0_2;
import g0.z0_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import locations.LocationItem;

import pages.VpnPage;

import app.ui.screens.ServerFilter;

import app.speedtest.SpeedUi;

import tabs.MainTab;

// Writes a fixed value into the held state; the selector picks which value
public final class StateSetter implements Function0 {
    public final z0_2 state;

    public StateSetter(z0_2 state, int selector) {
        this.selector = selector;
        this.state = state;
    }

    /**
     * Values 0 to 24 have their own case; 25 and above, and negatives, reach the default, which
     * writes false through ServerComposables.setBooleanState.
     */
    public final int selector;

    @Override
    public final Object invoke() {
        switch (selector) {
            case 0:
                this.state.setValue(Boolean.FALSE);
                break;
            case 1:
                this.state.setValue(Boolean.TRUE);
                break;
            case 2:
                this.state.setValue(Boolean.TRUE);
                break;
            case 3:
                this.state.setValue(ServerFilter.All);
                break;
            case 4:
                this.state.setValue(ServerFilter.All);
                break;
            case 5:
                // This case writes nothing: it returns g0.d_2.J applied to the current settings'
                // custom DNS and t0_2.i, and that result, not Unit, is what invoke gives back.
                AppSettings appSettings = (AppSettings) this.state.getValue();
                return g0.d_2.J(appSettings.getCustomDns(), t0_2.i);
            case 6:
                // Toggles the value, so true becomes false and false becomes true; a null value
                // would throw NullPointerException when unboxed.
                this.state.setValue(Boolean.valueOf(!((Boolean) this.state.getValue()).booleanValue()));
                break;
            case 7:
                this.state.setValue(Boolean.FALSE);
                break;
            case 8:
                this.state.setValue(Boolean.TRUE);
                break;
            case 9:
                // Returns the history field of the current SpeedUi without changing the state.
                return ((SpeedUi) this.state.getValue()).history;
            case 10:
                this.state.setValue(MainTab.Home);
                break;
            case 11:
                this.state.setValue(MainTab.Locations);
                break;
            case 12:
                this.state.setValue(MainTab.Home);
                break;
            case 13:
                this.state.setValue(VpnPage.Locations);
                break;
            case 14:
                this.state.setValue(Boolean.TRUE);
                break;
            case 15:
                this.state.setValue(Boolean.TRUE);
                break;
            case 16:
                this.state.setValue(Boolean.FALSE);
                break;
            case 17:
                this.state.setValue(VpnPage.Home);
                break;
            case 18:
                this.state.setValue(LocationItem.INSTANCE);
                break;
            case 19:
                this.state.setValue(LocationItem.INSTANCE);
                break;
            case 20:
                this.state.setValue(Boolean.FALSE);
                break;
            case 21:
                // The only writing case that returns the value it wrote (TRUE) instead of Unit.
                Boolean boolValue = Boolean.TRUE;
                this.state.setValue(boolValue);
                return boolValue;
            case 22:
                this.state.setValue(Boolean.valueOf(!((Boolean) this.state.getValue()).booleanValue()));
                break;
            case 23:
                ServerComposables.setBooleanState(this.state, true);
                break;
            case 24:
                ServerComposables.setBooleanState(this.state, true);
                break;
            default:
                ServerComposables.setBooleanState(this.state, false);
                break;
        }
        // Every case that breaks ends here; cases 5, 9 and 21 return earlier with their own value.
        return Unit.INSTANCE;
    }
}
