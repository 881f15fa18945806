/*
 * Maps a requested view-model class to one of twelve providers and returns what that provider's
 * get() yields. The providers are all built once, when the factory is constructed, and create only
 * picks one. The pick goes by the class's fully qualified name as a string, so renaming or moving
 * a view-model class without updating its string here makes create throw IllegalArgumentException.
 */
package app.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Builds the app's view models from the component: each view-model class has its slot in a
 * [ComponentHolder], filled with the kind-1 [ServiceFactory] of the same index.
 */
class AppViewModelFactory(component: AppComponent) : ViewModelProvider.Factory {
    /**
     * The index given to each ServiceFactory must equal its slot number, because create looks the
     * class up by slot.
     */
    val holder = ComponentHolder().apply {
        slot0 = ServiceFactory(component, 0, 1)
        slot1 = ServiceFactory(component, 1, 1)
        slot2 = ServiceFactory(component, 2, 1)
        slot3 = ServiceFactory(component, 3, 1)
        slot4 = ServiceFactory(component, 4, 1)
        slot5 = ServiceFactory(component, 5, 1)
        slot6 = ServiceFactory(component, 6, 1)
        slot7 = ServiceFactory(component, 7, 1)
        slot8 = ServiceFactory(component, 8, 1)
        slot9 = ServiceFactory(component, 9, 1)
        slot10 = ServiceFactory(component, 10, 1)
        slot11 = ServiceFactory(component, 11, 1)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Two names, "home.HomeViewModel" and "app.compose.MainViewModel", share slot5 and so get
        // the same provider.
        val slot = when (modelClass.name) {
            "app.account.AccountViewModel" -> holder.slot0
            "app.signin.AuthViewModel" -> holder.slot1
            "app.speedtest.HomeViewModel" -> holder.slot2
            "app.nav.LaunchViewModel" -> holder.slot3
            "app.speedtest.HistoryViewModel" -> holder.slot4
            "home.HomeViewModel", "app.compose.MainViewModel" -> holder.slot5
            "app.paywall.PaywallViewModel" -> holder.slot6
            "app.security.SecurityViewModel" -> holder.slot7
            "app.session.SettingsViewModel" -> holder.slot8
            "screens.SettingsViewModel" -> holder.slot9
            "app.speedtest.SpeedTestViewModel" -> holder.slot10
            "app.session.AppListViewModel" -> holder.slot11
            else -> throw IllegalArgumentException("No view model provider for ${modelClass.name}")
        }
        // The cast to the erased T is unchecked, so a wrong slot mapping shows up as a
        // ClassCastException where the caller uses the result, not here.
        return slot.get() as T
    }
}
