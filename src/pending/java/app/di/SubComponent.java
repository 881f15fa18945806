package app.di;

/**
 * Subcomponente que guarda apenas a referência ao componente da aplicação.
 */
public final class SubComponent implements w5.m_2, w5.j0_2, u6.a_2 {
    public final AppComponent component;

    /**
     * The argument is stored without a null check.
     */
    public SubComponent(AppComponent component) {
        this.component = component;
    }

}
