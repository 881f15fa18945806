/*
 * Builds the application's dependency graph: the constructor keeps the given module and creates 23
 * providers, each a DoubleCheck around a ServiceFactory that gets this component, an index and 0.
 * DoubleCheck defers the factory call until the first get() and then returns that same instance on
 * later calls, so constructing the component builds no services. The named getters hand out those
 * provider fields, and getAppComponent returns the component itself through ServiceEntryPoint.
 */
package app.di;

import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.DoubleCheck;
import javax.inject.Provider;

/**
 * Root component that holds the module it is given and the providers built by index.
 */
public final class AppComponent implements GeneratedComponent, di.ServiceEntryPoint {

    /**
     * Stored exactly as passed; the constructor does no null check.
     */
    public final ApplicationContextModule moduleHolder;
    /**
     * Always the same object as this.
     */
    public final AppComponent self = this;

    /**
     * The N in a providerN name is a field number, not the index given to ServiceFactory, so the
     * two must not be assumed equal.
     */
    public final Provider provider0;
    public final Provider provider1;
    public final Provider provider2;
    public final Provider provider3;
    public final Provider provider4;
    public final Provider provider5;
    public final Provider provider6;
    public final Provider provider7;
    public final Provider provider8;
    public final Provider provider9;
    public final Provider provider10;
    public final Provider provider11;
    public final Provider provider12;
    public final Provider provider13;
    public final Provider provider14;
    public final Provider provider15;
    public final Provider provider16;
    public final Provider provider17;
    public final Provider provider18;
    public final Provider provider19;
    public final Provider provider20;
    public final Provider provider21;
    public final Provider provider22;

    public AppComponent(ApplicationContextModule moduleHolder) {
        this.moduleHolder = moduleHolder;

        // The index list here runs 0, 1, 3, 4, 5, 6, 7, 11, 10, 12, 9, 8, 13, 14, 2 and then on;
        // for example provider7 uses index 11 and provider11 uses index 8.
        this.provider0 = DoubleCheck.provider(new ServiceFactory(this, 0, 0));
        this.provider1 = DoubleCheck.provider(new ServiceFactory(this, 1, 0));
        // provider2 gets index 3, and index 2 goes to provider14 further down, so swapping these
        // lines changes which service each getter returns.
        this.provider2 = DoubleCheck.provider(new ServiceFactory(this, 3, 0));
        this.provider3 = DoubleCheck.provider(new ServiceFactory(this, 4, 0));
        this.provider4 = DoubleCheck.provider(new ServiceFactory(this, 5, 0));
        this.provider5 = DoubleCheck.provider(new ServiceFactory(this, 6, 0));
        this.provider6 = DoubleCheck.provider(new ServiceFactory(this, 7, 0));
        this.provider7 = DoubleCheck.provider(new ServiceFactory(this, 11, 0));
        this.provider8 = DoubleCheck.provider(new ServiceFactory(this, 10, 0));
        this.provider9 = DoubleCheck.provider(new ServiceFactory(this, 12, 0));
        this.provider10 = DoubleCheck.provider(new ServiceFactory(this, 9, 0));
        this.provider11 = DoubleCheck.provider(new ServiceFactory(this, 8, 0));
        this.provider12 = DoubleCheck.provider(new ServiceFactory(this, 13, 0));
        this.provider13 = DoubleCheck.provider(new ServiceFactory(this, 14, 0));
        this.provider14 = DoubleCheck.provider(new ServiceFactory(this, 2, 0));
        this.provider15 = DoubleCheck.provider(new ServiceFactory(this, 15, 0));
        this.provider16 = DoubleCheck.provider(new ServiceFactory(this, 16, 0));
        this.provider17 = DoubleCheck.provider(new ServiceFactory(this, 18, 0));
        this.provider18 = DoubleCheck.provider(new ServiceFactory(this, 17, 0));
        this.provider19 = DoubleCheck.provider(new ServiceFactory(this, 20, 0));
        this.provider20 = DoubleCheck.provider(new ServiceFactory(this, 19, 0));
        this.provider21 = DoubleCheck.provider(new ServiceFactory(this, 21, 0));
        this.provider22 = DoubleCheck.provider(new ServiceFactory(this, 22, 0));
    }
    // The named providers its callers read, each the providerN field that builds that service.
    public Provider getLogManagerProvider() { return provider0; }
    public Provider getSettingsRepositoryProvider() { return provider1; }
    /**
     * Returns provider2, which is built with ServiceFactory index 3.
     */
    public Provider getWgApiClientProvider() { return provider2; }
    public Provider getSecurePrefsProvider() { return provider3; }
    public Provider getReviewPromptCheckerProvider() { return provider4; }
    public Provider getConnectionSettingsStoreProvider() { return provider5; }
    public Provider getXrayEngineProvider() { return provider6; }
    public Provider getAuthTokenInterceptorProvider() { return provider7; }
    public Provider getOkHttpClientProvider() { return provider8; }
    public Provider getJsonProvider() { return provider9; }
    public Provider getAccountApiProvider() { return provider10; }
    public Provider getStealthServerCacheProvider() { return provider11; }
    public Provider getServerRepositoryProvider() { return provider12; }
    public Provider getServerPingerProvider() { return provider13; }
    /**
     * Returns provider14, which is built with ServiceFactory index 2.
     */
    public Provider getConnectionManagerProvider() { return provider14; }
    public Provider getAccountRepositoryProvider() { return provider15; }
    public Provider getAuthRepositoryProvider() { return provider16; }
    public Provider getPlayBillingManagerProvider() { return provider17; }
    public Provider getPlanCheckerProvider() { return provider18; }
    public Provider getCredentialStoreProvider() { return provider19; }
    public Provider getSessionStoreProvider() { return provider20; }
    public Provider getNetworkMonitorProvider() { return provider21; }
    public Provider getStateHolderProvider() { return provider22; }

    /** The component itself, for the service and tile code that reaches it through ServiceEntryPoint. */
    @Override
    public AppComponent getAppComponent() { return this; }
}
