package di;

import android.app.Application;
import android.app.Service;

import components.AppComponent;
import components.ServiceComponent;
import entry.EntryPointLookup;
import managers.ComponentManager;

/**
 * Builds the service component on first use from the application's component, then caches it.
 */
public final class ServiceComponentManager implements ComponentManager {
   public ServiceComponent component;
   public final Service service;

   public ServiceComponentManager(Service service) {
      this.service = service;
   }

   @Override
   public final Object getComponent() {
      // There is no lock here, so this is meant for one thread, such as the service's main thread.
      if (this.component == null) {
         Application application = this.service.getApplication();
         Class applicationClass = application.getClass();
         // The application must be a ComponentManager. Otherwise this throws, naming the actual
         // application class.
         if (application instanceof ComponentManager) {
            AppComponent appComponent = ((AppComponent)(ServiceEntryPoint)EntryPointLookup.get(ServiceEntryPoint.class, application)).appComponent;
            this.component = new ServiceComponent(appComponent);
         } else {
            StringBuilder message = new StringBuilder("Hilt service must be attached to an @HiltAndroidApp Application. Found: ");
            message.append(applicationClass);
            throw new IllegalStateException(message.toString());
         }
      }

      return this.component;
   }
}
