/*
 * Works as a no-argument callback that maps the index fixed at construction to a route name, hands
 * it to onNavigate and returns Unit. Indexes 0 to 10 have named routes, and some pairs of indexes
 * share one route.
 */
package app.session;

public final class SettingsNavigator implements kotlin.jvm.functions.Function0 {
    public final int index;
    public final kotlin.jvm.functions.Function1 onNavigate;

    /**
     * The index alone selects the route string handed to onNavigate.
     */
    public SettingsNavigator(int index, kotlin.jvm.functions.Function1 onNavigate) {
        this.index = index;
        this.onNavigate = onNavigate;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            // An index outside 0 to 10, such as 11 or -1, passes an empty route string.
            default: {
                this.onNavigate.invoke("");
                break;
            }
            case 10: {
                this.onNavigate.invoke("speed_test");
                break;
            }
            // Indexes 7 and 9 give the same route, as do 6 and 8 and also 4 and 5, so one route
            // can come from more than one index.
            case 9: 
            case 7: {
                this.onNavigate.invoke("diagnostics");
                break;
            }
            case 8: 
            case 6: {
                this.onNavigate.invoke("account");
                break;
            }
            case 5: 
            case 4: {
                this.onNavigate.invoke("appearance");
                break;
            }
            case 3: {
                this.onNavigate.invoke("dns");
                break;
            }
            case 2: {
                this.onNavigate.invoke("split_tunnel");
                break;
            }
            case 1: {
                this.onNavigate.invoke("auto_connect");
                break;
            }
            case 0: {
                this.onNavigate.invoke("protocol");
                break;
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
