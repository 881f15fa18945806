/*
 * Works as a no-argument callback that sets the owner's auto-connect mode from the variant fixed
 * at construction, then returns Unit so it can stand in for a Kotlin lambda.
 */
package app.session;

public final class ConnectionModeSetter implements kotlin.jvm.functions.Function0 {
    public final int variant;
    public final SettingsViewModel owner;

    public ConnectionModeSetter(SettingsViewModel settingsViewModel, int variant) {
        this.variant = variant;
        this.owner = settingsViewModel;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            // Any variant other than 0 or 1, such as 2 or -1, selects Always.
            default: {
                this.owner.setAutoConnectMode(AutoConnectMode.Always);
                break;
            }
            case 1: {
                this.owner.setAutoConnectMode(AutoConnectMode.UntrustedWifi);
                break;
            }
            case 0: {
                this.owner.setAutoConnectMode(AutoConnectMode.Never);
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
