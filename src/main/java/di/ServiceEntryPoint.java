package di;

import app.di.AppComponent;

/**
 * Entry point through which a service reaches the application's component
 * (looked up with EntryPoints on the application).
 */
public interface ServiceEntryPoint {
   AppComponent getAppComponent();
}
