package app.autofill;

import android.content.Context;
import android.view.View;
import android.view.autofill.AutofillManager;

import app.navigation.state.FocusableView;

public final class AutofillBinder implements AutofillCallback {

    /**
     * View this autofill binding belongs to.
     */
    public final FocusableView host;

    /**
     * Action supplied together with the host view.
     */
    public final FieldClearAction clearCallback;

    /**
     * Platform {@link AutofillManager} obtained from the host's context.
     */
    public final AutofillManager autofillManager;

    public AutofillBinder(FocusableView host, FieldClearAction clearCallback) {
        super();
        Context context = host.getContext();
        // The lookup can come back null, so the constructor fails here instead of leaving
        // autofillManager null.
        Object systemService = context.getSystemService(AutofillManager.class);
        if (systemService == null) {
            throw new IllegalStateException("Autofill service could not be located.");
        }
        this.host = host;
        this.clearCallback = clearCallback;
        this.autofillManager = (AutofillManager) systemService;
        // Runs only after the lookup succeeded, so a failed constructor leaves the host's autofill
        // importance unchanged.
        host.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
    }

}
