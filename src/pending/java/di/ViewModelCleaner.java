/*
 * A ViewModel whose onCleared looks up the retained entry point for its RetainedComponent and
 * dispatches cleared to that component's RetainedLifecycle. This ties the retained lifecycle to
 * this ViewModel's own clearing.
 */
package di;

import androidx.lifecycle.ViewModel;

import components.RetainedComponent;
import entry.EntryPointLookup;
import hilt.AppContextModule;
import lifecycle.RetainedLifecycle;

public final class ViewModelCleaner extends ViewModel {
   public final AppContextModule factory;
   public final RetainedComponent provider;

   public ViewModelCleaner(RetainedComponent provider, AppContextModule factory) {
      this.provider = provider;
      this.factory = factory;
   }

   @Override
   public final void onCleared() {
      ((RetainedLifecycle)((RetainedComponent)(RetainedEntryPoint)EntryPointLookup.get(RetainedEntryPoint.class, this.provider)).lifecycleProvider.get()).dispatchCleared();
   }
}
