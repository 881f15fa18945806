package app.di;

/**
 * Subcomponente que guarda apenas a referência ao componente da aplicação.
 */
public final class SubComponent implements dagger.hilt.internal.GeneratedComponent {
    public final AppComponent component;

    /**
     * The argument is stored without a null check.
     */
    public SubComponent(AppComponent component) {
        this.component = component;
    }

}
