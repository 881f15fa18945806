package app.di;

/**
 * Subcomponent that holds only the reference to the application component.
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
