package app.session;

public final class IpValidationAction implements l7.a_2 {
    public final int variant;
    public final SettingsViewModel validator;
    public final g0.z0_2 inputState;
    public final g0.z0_2 validState;
    public final g0.z0_2 errorState;

    public IpValidationAction(SettingsViewModel settingsViewModel, g0.z0_2 inputState, g0.z0_2 validState, g0.z0_2 errorState, int n) {
        this.variant = n;
        this.validator = settingsViewModel;
        this.inputState = inputState;
        this.validState = validState;
        this.errorState = errorState;
    }

    @Override
    public final Object invoke() {
        // On success, variant 0 leaves any earlier error message in place. Every other variant
        // clears it.
        switch (this.variant) {
            case 0: {
                String value = (String) this.inputState.getValue();
                // The whole raw input is checked at once. On failure only the error text changes,
                // and validState keeps its old value.
                if (this.validator.importDnsServers(value)) {
                    this.validState.setValue(Boolean.TRUE);
                } else {
                    this.errorState.setValue("Enter one or two IP addresses, separated by a comma.");
                }
                return y6.z_2.a;
            }
            default: {
                String value = (String) this.inputState.getValue();
                if (this.validator.importDnsServers(value)) {
                    this.validState.setValue(Boolean.TRUE);
                    this.errorState.setValue(null);
                } else {
                    this.errorState.setValue("Enter one or two IP addresses, separated by a comma.");
                }
                return y6.z_2.a;
            }
        }
    }
}
