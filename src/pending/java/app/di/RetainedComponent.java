package app.di;

/**
 * Componente que guarda o componente da aplicação e um provider de instância única
 * criado a partir de HelperProvider.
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
