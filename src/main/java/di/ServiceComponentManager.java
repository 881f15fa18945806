/*
 * Builds a service-scoped SubComponent on first request and caches it. The SubComponent is derived
 * from the AppComponent that the hosting Application exposes through a Hilt entry point.
 */
package di;

import android.app.Application;
import android.app.Service;

import app.di.AppComponent;
import app.di.SubComponent;
import dagger.hilt.EntryPoints;
import dagger.hilt.internal.GeneratedComponentManager;

public final class ServiceComponentManager implements GeneratedComponentManager<Object> {
   public SubComponent component;
   public final Service service;

   public ServiceComponentManager(Service service) {
      this.service = service;
   }

   @Override
   public final Object generatedComponent() {
      // Only the first call builds the component; later calls return the cached SubComponent.
      if (this.component == null) {
         Application application = this.service.getApplication();
         Class applicationClass = application.getClass();
         // The entry point lookup needs an Application that is itself a generated component
         // manager; any other Application fails at once, with its class named in the message.
         if (application instanceof GeneratedComponentManager) {
            AppComponent appComponent = EntryPoints.get(application, ServiceEntryPoint.class).getAppComponent();
            this.component = new SubComponent(appComponent);
         } else {
            StringBuilder message = new StringBuilder("Hilt service must be attached to an @HiltAndroidApp Application. Found: ");
            message.append(applicationClass);
            throw new IllegalStateException(message.toString());
         }
      }

      return this.component;
   }
}
