/*
 * Lazily builds the one AppComponent for the application and returns that same instance from every
 * later call.
 */
package di;

import app.di.AppComponent;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;

public final class ApplicationComponentManager implements GeneratedComponentManager<Object> {
   public volatile AppComponent component;
   public final Object lock = new Object();
   public final ApplicationContextModule application;

   public ApplicationComponentManager(ApplicationContextModule application) {
      this.application = application;
   }

   @Override
   public final Object generatedComponent() {
      // Double-checked locking: the volatile field lets callers skip the lock once the component
      // exists, and the second check inside the lock stops two threads that both saw null from
      // building two components.
      if (this.component == null) {
         synchronized (this.lock) {
            if (this.component == null) {
               this.component = new AppComponent(this.application);
            }
         }
      }
      return this.component;
   }
}
