package app.session;

public final class SettingsNavigator implements l7.a_2 {
    public final int index;
    public final l7.c_2 onNavigate;

    /**
     * The index alone selects the route string handed to valueCallback.
     */
    public SettingsNavigator(int n, l7.c_2 valueCallback) {
        this.index = n;
        this.onNavigate = valueCallback;
    }

    @Override
    public final Object invoke() {
        // Pairs 4/5, 6/8 and 7/9 share a route. Any index outside 0 to 10 navigates with an empty
        // string.
        switch (this.index) {
            default: {
                this.onNavigate.invoke((Object)"");
                break;
            }
            case 10: {
                this.onNavigate.invoke((Object)"speed_test");
                break;
            }
            case 9: 
            case 7: {
                this.onNavigate.invoke((Object)"diagnostics");
                break;
            }
            case 8: 
            case 6: {
                this.onNavigate.invoke((Object)"account");
                break;
            }
            case 5: 
            case 4: {
                this.onNavigate.invoke((Object)"appearance");
                break;
            }
            case 3: {
                this.onNavigate.invoke((Object)"dns");
                break;
            }
            case 2: {
                this.onNavigate.invoke((Object)"split_tunnel");
                break;
            }
            case 1: {
                this.onNavigate.invoke((Object)"auto_connect");
                break;
            }
            case 0: {
                this.onNavigate.invoke((Object)"protocol");
                break;
            }
        }
        return y6.z_2.a;
    }
}
