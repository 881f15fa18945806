package di;

import com.quavilia.android.app.QuaviLiaApplication;

import components.AppComponent;
import hilt.AppContextModule;
import managers.ComponentManager;
import modules.AppContextHolder;

/**
 * Builds the application component lazily, only once, and shares it across threads.
 */
public final class ApplicationComponentManager implements ComponentManager {
   public volatile AppComponent component;
   public final Object lock = new Object();
   public final AppContextModule application;

   public ApplicationComponentManager(AppContextModule application) {
      this.application = application;
   }

   @Override
   public final Object getComponent() {
      // Double-checked locking. component must stay volatile so a fully built instance is seen
      // without the lock.
      if (this.component == null) {
         Object lock = this.lock;
         synchronized (lock) {
            if (this.component == null) {
               AppContextModule application = this.application;
               AppContextHolder holder = new AppContextHolder((QuaviLiaApplication) application.applicationContext, 3);
               this.component = new AppComponent(holder);
            }
         }
      }
      return this.component;
   }
}
