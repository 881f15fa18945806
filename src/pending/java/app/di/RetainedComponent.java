package app.di;

/**
 * Component that holds the application component and a single-instance provider made from
 * HelperProvider.
 */
public final class RetainedComponent implements s6.a_2, s6.e_2, u6.a_2 {

    public final AppComponent component;
    public final RetainedComponent self = this;
    public final v6.c_2 helperProvider;

    public RetainedComponent(AppComponent component) {
        this.component = component;
        // HelperProvider itself gives a new object per get; reuse depends on the wrapper from
        // v6.a_2.a.
        this.helperProvider = v6.a_2.a(new HelperProvider());
    }
}
