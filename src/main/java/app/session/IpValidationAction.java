/*
 * Works as a no-argument callback that reads the text in inputState and passes it to the view
 * model's importDnsServers. On success it sets validState to true, and on failure it writes a
 * fixed message into errorState. The variant decides only whether a success also clears
 * errorState.
 */
package app.session;

public final class IpValidationAction implements kotlin.jvm.functions.Function0 {
    public final int variant;
    public final SettingsViewModel validator;
    public final androidx.compose.runtime.MutableState inputState;
    public final androidx.compose.runtime.MutableState validState;
    public final androidx.compose.runtime.MutableState errorState;

    public IpValidationAction(SettingsViewModel settingsViewModel, androidx.compose.runtime.MutableState inputState, androidx.compose.runtime.MutableState validState, androidx.compose.runtime.MutableState errorState, int variant) {
        this.variant = variant;
        this.validator = settingsViewModel;
        this.inputState = inputState;
        this.validState = validState;
        this.errorState = errorState;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0: {
                // The cast requires inputState to hold a String or null.
                String value = (String) this.inputState.getValue();
                if (this.validator.importDnsServers(value)) {
                    this.validState.setValue(Boolean.TRUE);
                } else {
                    this.errorState.setValue("Enter one or two IP addresses, separated by a comma.");
                }
                return kotlin.Unit.INSTANCE;
            }
            default: {
                String value = (String) this.inputState.getValue();
                if (this.validator.importDnsServers(value)) {
                    this.validState.setValue(Boolean.TRUE);
                    // Every variant other than 0 clears the message on success, so a previous
                    // failure no longer shows once valid input is imported.
                    this.errorState.setValue(null);
                } else {
                    this.errorState.setValue("Enter one or two IP addresses, separated by a comma.");
                }
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
