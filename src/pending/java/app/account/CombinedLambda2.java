/*
 * Stores five untyped slots and a selector, and on invoke casts the slots to the parameter types
 * of one composable and calls it with the composer that was passed in, returning Unit. The changed
 * argument is never read; each case instead passes a fixed number through g0.d_2.T. The three
 * constructors fill the slots in different orders, so a caller must put each value in the slot its
 * case reads, not in the composable's parameter order. A value of the wrong type fails with
 * ClassCastException only when invoke runs, not at construction.
 */
package app.account;

import androidx.lifecycle.u0_2;

import app.compose.MainViewModel;

import app.ui.forms.FormFieldsKt;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.paywall.PaywallKt;
import app.paywall.PaywallViewModel;

import app.screens.AppScreens;

import app.signin.AuthScreensKt;
import app.signin.AuthViewModel;

import speedtest.HomeViewModel;

// Restart lambda for five-argument composables; the selector picks which composable runs
public final class CombinedLambda2 implements Function2 {
    /**
     * The slots are typed Object or Function so that one class can serve every case; what each
     * holds depends entirely on the selector.
     */
    public final Object first;
    public final Function second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    /**
     * Values 0 to 3 select their own case; any other value, including negatives, falls to the
     * default search-bar case.
     */
    public final int selector;

    // Always uses selector 1; the int argument is ignored
    public CombinedLambda2(AuthViewModel viewModel, Function0 onBack, Function1 openMain, Function0 onSignUp, Function0 onForgotPassword, int reserved) {
        // The view model goes into fourth, the callbacks into first, second and third, and
        // openMain into fifth. These are the slots case 1 reads them from.
        this.selector = 1;
        this.fourth = viewModel;
        this.first = onBack;
        this.fifth = openMain;
        this.second = onSignUp;
        this.third = onForgotPassword;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        // Case 0 and the default read the slots in order from first to fifth, while cases 1 to 3
        // read fourth first, to match the constructor that stores the view model or id there.
        switch (this.selector) {
            case 0:
                Function0 onClose = (Function0) this.first;
                Function0 onReset = (Function0) this.second;
                Function0 onDeactivate = (Function0) this.third;
                Function0 onDelete = (Function0) this.fourth;
                AccountViewModel viewModel = (AccountViewModel) this.fifth;
                g0.o_2 composer = (g0.o_2) composerObject;
                AppScreens.AccountScreen(onClose, onReset, onDeactivate, onDelete, viewModel, composer, g0.d_2.T(1));
                return Unit.INSTANCE;
            case 1:
                AuthViewModel viewModel2 = (AuthViewModel) this.fourth;
                Function0 onBack = (Function0) this.first;
                Function1 openMain = (Function1) this.fifth;
                Function0 onSignUp = (Function0) this.second;
                Function0 onForgotPassword = (Function0) this.third;
                g0.o_2 composer2 = (g0.o_2) composerObject;
                // The number given to g0.d_2.T is fixed for each case (9 here, 1 in cases 0, 2 and
                // 3, 196609 in the default) and does not depend on changedObject.
                AuthScreensKt.signInScreen(viewModel2, onBack, openMain, onSignUp, onForgotPassword, composer2, g0.d_2.T(9));
                return Unit.INSTANCE;
            case 2:
                String productId = (String) this.fourth;
                Function0 onGoHome = (Function0) this.first;
                Function0 onOpenMain = (Function0) this.second;
                Function0 onOpenPaywall = (Function0) this.third;
                PaywallViewModel viewModel3 = (PaywallViewModel) this.fifth;
                g0.o_2 composer3 = (g0.o_2) composerObject;
                PaywallKt.RenewalRoute(productId, onGoHome, onOpenMain, onOpenPaywall, viewModel3, composer3, g0.d_2.T(1));
                return Unit.INSTANCE;
            case 3:
                MainViewModel mainViewModel = (MainViewModel) this.fourth;
                Function0 onGoTab = (Function0) this.first;
                Function0 onOpenServer = (Function0) this.second;
                Function0 onOpenLogs = (Function0) this.third;
                HomeViewModel homeViewModel = (HomeViewModel) this.fifth;
                g0.o_2 composer4 = (g0.o_2) composerObject;
                AppScreens.DiagnosticsScreen(mainViewModel, onGoTab, onOpenServer, onOpenLogs, homeViewModel, composer4, g0.d_2.T(1));
                return Unit.INSTANCE;
            // Reached by selector 4 and by any value outside 0 to 3; first and third must be
            // Strings, second a Function1 and fourth the s0.q_2 value.
            default:
                String value = (String) this.first;
                Function1 onValueChange = (Function1) this.second;
                String label = (String) this.third;
                s0.q_2 modifier = (s0.q_2) this.fourth;
                String contentDescription = (String) this.fifth;
                g0.o_2 composer5 = (g0.o_2) composerObject;
                FormFieldsKt.searchBar(value, onValueChange, label, modifier, contentDescription, composer5, g0.d_2.T(196609));
                return Unit.INSTANCE;
        }
    }

    /**
     * idOrModel goes into fourth and owner into fifth, the slots cases 2 and 3 cast to their id or
     * main model and their view model; reserved is dropped.
     */
    public CombinedLambda2(Object idOrModel, Function0 first, Function0 second, Function0 third, u0_2 owner, int reserved, int selector) {
        // owner is declared as u0_2, but case 2 casts fifth to PaywallViewModel and case 3 casts
        // it to HomeViewModel, so it must be an instance of the type that matches the selector.
        this.selector = selector;
        this.fourth = idOrModel;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fifth = owner;
    }

    /**
     * Stores each argument in the slot of the same name, which fits case 0 and the default, whose
     * composables take the slots in order; reserved is dropped. Example: selector 0 with (onClose,
     * onReset, onDeactivate, onDelete, viewModel) runs AccountScreen with those five values in
     * that order.
     */
    public CombinedLambda2(Object first, Function second, Object third, Object fourth, Object fifth, int reserved, int selector) {
        this.selector = selector;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }
}
