/*
 * Stores two untyped slots and a selector, and on invoke casts them to the parameter types of the
 * chosen composable and calls it with the composer and a fixed number passed through g0.d_2.T,
 * returning Unit. The changed argument is never read. The first constructor stores firstArg and
 * secondArg as given; the second puts the callback in firstArg and the value in secondArg. Some
 * composables take secondArg first, so callers must place values by slot name rather than by
 * parameter order. A wrong type fails with ClassCastException only when invoke runs.
 */
package app.account;

import app.compose.MainViewModel;

import app.ui.details.DetailRows;

import app.ui.forms.FormFieldsKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import main.MainScreens;
import main.ScreenHelpers;

import nav.ActionButtons;

import paywall.PaywallItem;
import app.paywall.PaywallKt;

import app.paywall.PlanOffer;

import app.screens.AppScreens;

import app.session.AppListViewModel;

import screens.SettingsViewModel;

import settingsui.SettingsScreens;

import app.signin.AuthScreensKt;
import app.signin.AuthViewModel;

import app.speedtest.HistoryViewModel;
import app.speedtest.SpeedTestViewModel;

// Restart lambda for two-argument composables; the selector picks which composable runs
public final class SwitchLambda2 implements Function2 {
    /**
     * Read by every case and cast, depending on the selector, to a Function0, MainViewModel,
     * AuthViewModel, String or List.
     */
    public final Object firstArg;
    /**
     * Values 0 to 11 select their own case; 12 and every other value reach the password-strength
     * default.
     */
    public final int selector;
    /**
     * Cast to a view model, Function0, Function1, PlanOffer, PaywallItem or s0.q_2 value,
     * depending on the selector.
     */
    public final Object secondArg;

    /**
     * Stores both values under the slot names they are given, and reserved is dropped. Example:
     * selector 6 with (onBack, historyVm) runs LogsScreen(onBack, historyVm).
     */
    public SwitchLambda2(Object firstArg, int reserved, int selector, Object secondArg) {
        this.selector = selector;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        switch (this.selector) {
            case 0:
                Function0 welcome = (Function0) this.firstArg;
                AccountViewModel accountViewModel = (AccountViewModel) this.secondArg;
                g0.o_2 composer = (g0.o_2) composerObject;
                AppScreens.welcomeScreen(welcome, accountViewModel, composer, g0.d_2.T(1));
                return Unit.INSTANCE;
            case 1:
                Function0 onOpenDrawer = (Function0) this.firstArg;
                Function0 goToServer = (Function0) this.secondArg;
                g0.o_2 composer2 = (g0.o_2) composerObject;
                AuthScreensKt.LogoHeader(onOpenDrawer, goToServer, composer2, g0.d_2.T(1));
                return Unit.INSTANCE;
            case 2:
                // Reads secondArg before firstArg because PriceCard takes the plan first. A caller
                // using the callback constructor with (plan, onSelect) gets plan in secondArg and
                // onSelect in firstArg, which is what this case expects.
                PlanOffer plan = (PlanOffer) this.secondArg;
                Function0 onSelect = (Function0) this.firstArg;
                g0.o_2 composer3 = (g0.o_2) composerObject;
                AppScreens.PriceCard(plan, onSelect, composer3, g0.d_2.T(1));
                return Unit.INSTANCE;
            case 3:
                String text = (String) this.firstArg;
                PaywallItem item = (PaywallItem) this.secondArg;
                g0.o_2 composer4 = (g0.o_2) composerObject;
                PaywallKt.DeleteAccountScreen(text, item, composer4, g0.d_2.T(1));
                return Unit.INSTANCE;
            case 4:
                Function0 onExit = (Function0) this.firstArg;
                AppListViewModel appsVm = (AppListViewModel) this.secondArg;
                g0.o_2 composer5 = (g0.o_2) composerObject;
                ActionButtons.ActionButton(onExit, appsVm, composer5, g0.d_2.T(1));
                return Unit.INSTANCE;
            case 5:
                // Like case 2, the view model comes from secondArg and the callback from firstArg,
                // so this case fits the callback constructor.
                SettingsViewModel settingsVm = (SettingsViewModel) this.secondArg;
                Function0 onOpenPaywall = (Function0) this.firstArg;
                g0.o_2 composer6 = (g0.o_2) composerObject;
                SettingsScreens.SettingsScreen(settingsVm, onOpenPaywall, composer6, g0.d_2.T(1));
                return Unit.INSTANCE;
            case 6:
                Function0 onBack = (Function0) this.firstArg;
                HistoryViewModel historyVm = (HistoryViewModel) this.secondArg;
                g0.o_2 composer7 = (g0.o_2) composerObject;
                AppScreens.LogsScreen(onBack, historyVm, composer7, g0.d_2.T(1));
                return Unit.INSTANCE;
            case 7:
                Function0 onBack2 = (Function0) this.firstArg;
                SpeedTestViewModel speedVm = (SpeedTestViewModel) this.secondArg;
                g0.o_2 composer8 = (g0.o_2) composerObject;
                AppScreens.SpeedTestScreen(onBack2, speedVm, composer8, g0.d_2.T(1));
                return Unit.INSTANCE;
            case 8:
                MainViewModel mainViewModel = (MainViewModel) this.firstArg;
                // openMain must be a Function1 here, so the callback constructor, which takes a
                // Function0, cannot fill secondArg for this case.
                Function1 openMain = (Function1) this.secondArg;
                g0.o_2 composer9 = (g0.o_2) composerObject;
                MainScreens.MainScreen(mainViewModel, openMain, composer9, g0.d_2.T(1));
                return Unit.INSTANCE;
            case 9:
                MainViewModel viewModel2 = (MainViewModel) this.secondArg;
                Function0 onOpenPaywall2 = (Function0) this.firstArg;
                g0.o_2 composer10 = (g0.o_2) composerObject;
                // Passes 9 through g0.d_2.T rather than the 1 used by most cases.
                ScreenHelpers.HomeScreen(viewModel2, onOpenPaywall2, composer10, g0.d_2.T(9));
                return Unit.INSTANCE;
            case 10:
                AuthViewModel viewModel3 = (AuthViewModel) this.firstArg;
                Function1 openMain2 = (Function1) this.secondArg;
                g0.o_2 composer11 = (g0.o_2) composerObject;
                // Passes 57 through g0.d_2.T; firstArg must be the AuthViewModel and secondArg a
                // Function1.
                ScreenHelpers.SignInScreen(viewModel3, openMain2, composer11, g0.d_2.T(57));
                return Unit.INSTANCE;
            case 11:
                // The list is passed to showItemList as it is, with no copy or check here.
                List itemName = (List) this.firstArg;
                s0.q_2 listModifier = (s0.q_2) this.secondArg;
                g0.o_2 composer12 = (g0.o_2) composerObject;
                DetailRows.showItemList(itemName, listModifier, composer12, g0.d_2.T(1));
                return Unit.INSTANCE;
            default:
                // Reached by selector 12 and by every value outside 0 to 11; firstArg must be a
                // String and secondArg the s0.q_2 value.
                String password = (String) this.firstArg;
                s0.q_2 modifier = (s0.q_2) this.secondArg;
                g0.o_2 composer13 = (g0.o_2) composerObject;
                FormFieldsKt.passwordStrength(password, modifier, composer13, g0.d_2.T(1));
                return Unit.INSTANCE;
        }
    }

    // Here the callback is the first argument passed on and the other value the second
    public SwitchLambda2(Object value, Function0 callback, int reserved, int selector) {
        // The callback lands in firstArg and value in secondArg, so a composable that takes the
        // value first reads secondArg first; reserved is dropped.
        this.selector = selector;
        this.secondArg = value;
        this.firstArg = callback;
    }
}
