/*
 * Builds the app's objects on demand for the AppComponent container. Each instance stands for one
 * object kind, fixed by the providerKind and providerIndex pair it is built with. get() picks the
 * class from that pair and fetches every constructor argument from the container's other
 * providers, so asking for one object can set off the building of its whole dependency chain. For
 * example, AccountApi needs an OkHttpClient and a Json, the OkHttpClient needs an
 * AuthTokenInterceptor, and that needs SecurePrefs. Kind 0 yields services, stores and network
 * clients; any other kind yields view models.
 */
package app.di

import account.AccountRepository
import account.AuthRepository
import account.PlanChecker
import account.ServerRepository
import app.account.AccountViewModel
import app.billing2.PlayBillingManager
import home.HomeViewModel as MainViewModel
import app.connection.ConnectionSettingsStore
import app.monitor.CredentialStore
import app.monitor.LogManager
import app.monitor.NetworkMonitor
import app.monitor.ReviewPromptChecker
import app.monitor.ServerPinger
import app.monitor.SessionStore
import app.nav.LaunchViewModel
import app.nav.StateHolder
import app.network2.AccountApi
import app.network2.AuthTokenInterceptor
import app.network2.WgApiClient
import app.paywall.PaywallViewModel
import app.prefs.SecurePrefs
import app.prefs.SettingsRepository
import app.security.SecurityViewModel
import app.session.AppListViewModel
import app.session.SettingsViewModel
import app.signin.AuthViewModel
import app.speedtest.HistoryViewModel
import app.speedtest.HomeViewModel
import app.speedtest.SpeedTestViewModel
import app.ui.forms.XrayEngine
import app.vpn.core.ConnectionManager
import com.quavilia.android.stealth.StealthServerCache
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory
import app.session.SettingsViewModel as ScreensSettingsViewModel
import app.network2.HostOverride
import java.util.concurrent.TimeUnit
import javax.inject.Provider
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/**
 * Implements javax.inject.Provider<Any>, so callers get an untyped object and must cast it to the
 * class their index and kind select. The two numbers are read only in get() and never change after
 * construction.
 */
class ServiceFactory(
    val container: AppComponent,
    val providerIndex: Int,
    val providerKind: Int
) : Provider<Any> {

    /**
     * Runs the matching constructor on every call and keeps nothing itself, so whether an instance
     * is shared depends on how the container holds this provider. Each dependency is cast with as,
     * which throws ClassCastException if a container provider yields a different type. An index
     * not listed for its kind throws AssertionError carrying that index.
     */
    override fun get(): Any {
        // Only 0 selects the service table. Every other value falls through to the view-model
        // table, where the same index names a different class: index 2 is ConnectionManager here
        // but HomeViewModel there.
        return if (providerKind == 0) {
            when (providerIndex) {
                0 -> LogManager(container.moduleHolder.context)
                1 -> SettingsRepository(container.moduleHolder.context)
                // ConnectionManager draws on nine container providers besides the context. Kotlin
                // evaluates the arguments left to right, so each provider is resolved in this
                // order before the constructor runs.
                2 -> ConnectionManager(
                    container.moduleHolder.context,
                    container.wgApiClientProvider.get() as WgApiClient,
                    container.securePrefsProvider.get() as SecurePrefs,
                    container.settingsRepositoryProvider.get() as SettingsRepository,
                    container.reviewPromptCheckerProvider.get() as ReviewPromptChecker,
                    container.connectionSettingsStoreProvider.get() as ConnectionSettingsStore,
                    container.xrayEngineProvider.get() as XrayEngine,
                    container.stealthServerCacheProvider.get() as StealthServerCache,
                    container.serverRepositoryProvider.get() as ServerRepository,
                    container.serverPingerProvider.get() as ServerPinger
                )
                3 -> WgApiClient()
                4 -> SecurePrefs(container.moduleHolder.context)
                5 -> ReviewPromptChecker(container.moduleHolder.context)
                6 -> ConnectionSettingsStore(container.moduleHolder.context)
                7 -> XrayEngine(container.moduleHolder.context)
                // Resolving AccountApi here also resolves the OkHttpClient and its auth
                // interceptor, so this cache cannot be built before SecurePrefs can.
                8 -> StealthServerCache(
                    container.moduleHolder.context,
                    container.accountApiProvider.get() as AccountApi,
                    container.jsonProvider.get() as Json
                )
                // Builds the Retrofit implementation of the AccountApi interface. Retrofit rejects
                // a base URL with a path unless it ends in a slash, so the trailing slash must
                // stay. Calls go through the container's OkHttpClient, and bodies are converted as
                // application/json with the container's Json.
                9 -> {
                    val okHttpClient = container.okHttpClientProvider.get() as OkHttpClient
                    val json = container.jsonProvider.get() as Json
                    val builder = Retrofit.Builder().baseUrl("https://portal.appsvc.example/api/").client(okHttpClient)
                    builder.addConverterFactory(json.asConverterFactory("application/json".toMediaType())).build().create(AccountApi::class.java)
                }
                10 -> {
                    // The auth interceptor is added before IapTimeoutInterceptor, so it sees each
                    // request first. IapTimeoutInterceptor must stay an application interceptor,
                    // because it throws when run as a network interceptor.
                    val authInterceptor = container.authTokenInterceptorProvider.get() as AuthTokenInterceptor
                    val builder = OkHttpClient.Builder()
                    builder.interceptors().add(authInterceptor)
                    builder.interceptors().add(IapTimeoutInterceptor)
                    // Sends every call to the portal stand-in when its system property is set.
                    builder.interceptors().add(HostOverride)
                    // These defaults apply to every call. Worked case: a call to a path containing
                    // /iap/ starts at 8 s connect, 15 s read and 10 s write, then
                    // IapTimeoutInterceptor raises them to 15, 45 and 30 s for that call only.
                    builder.connectTimeout(8L, TimeUnit.SECONDS)
                    builder.readTimeout(15L, TimeUnit.SECONDS)
                    builder.writeTimeout(10L, TimeUnit.SECONDS)
                    builder.build()
                }
                // Its only dependency is SecurePrefs, so building the HTTP client at index 10
                // first resolves SecurePrefs through the container.
                11 -> AuthTokenInterceptor(container.securePrefsProvider.get() as SecurePrefs)
                // With ignoreUnknownKeys, decoding skips JSON fields the target class does not
                // declare instead of throwing SerializationException.
                12 -> Json { ignoreUnknownKeys = true }
                13 -> ServerRepository(container.moduleHolder.context)
                14 -> ServerPinger()
                15 -> AccountRepository(container.accountApiProvider.get() as AccountApi)
                16 -> AuthRepository(container.accountApiProvider.get() as AccountApi, container.securePrefsProvider.get() as SecurePrefs)
                // PlanChecker pulls in PlayBillingManager, which in turn needs AccountApi,
                // SecurePrefs and AuthRepository, so this entry resolves the network and billing
                // chains together.
                17 -> PlanChecker(container.accountRepositoryProvider.get() as AccountRepository, container.playBillingManagerProvider.get() as PlayBillingManager)
                18 -> PlayBillingManager(
                    container.moduleHolder.context,
                    container.accountApiProvider.get() as AccountApi,
                    container.securePrefsProvider.get() as SecurePrefs,
                    container.authRepositoryProvider.get() as AuthRepository
                )
                // SessionStore wraps a CredentialStore from the container; CredentialStore itself
                // needs no arguments.
                19 -> SessionStore(container.credentialStoreProvider.get() as CredentialStore)
                20 -> CredentialStore()
                21 -> NetworkMonitor(container.moduleHolder.context)
                22 -> StateHolder()
                else -> throw AssertionError(providerIndex)
            }
        } else {
            // View-model table. These classes take their repositories and stores from the service
            // table through the container's providers. No service above asks for a view model, so
            // dependencies flow one way.
            when (providerIndex) {
                0 -> AccountViewModel(
                    container.accountRepositoryProvider.get() as AccountRepository,
                    container.authRepositoryProvider.get() as AuthRepository
                )
                1 -> AuthViewModel(
                    container.authRepositoryProvider.get() as AuthRepository,
                    container.planCheckerProvider.get() as PlanChecker,
                    container.settingsRepositoryProvider.get() as SettingsRepository
                )
                // This is app.speedtest.HomeViewModel; home.HomeViewModel is imported as
                // MainViewModel and built at index 5.
                2 -> HomeViewModel(
                    container.moduleHolder.context,
                    container.logManagerProvider.get() as LogManager,
                    container.sessionStoreProvider.get() as SessionStore,
                    container.connectionManagerProvider.get() as ConnectionManager,
                    container.settingsRepositoryProvider.get() as SettingsRepository
                )
                // LaunchViewModel takes eight dependencies, including PlanChecker and
                // StealthServerCache, so building it resolves both the billing manager and the
                // account API client.
                3 -> LaunchViewModel(
                    container.settingsRepositoryProvider.get() as SettingsRepository,
                    container.securePrefsProvider.get() as SecurePrefs,
                    container.authRepositoryProvider.get() as AuthRepository,
                    container.planCheckerProvider.get() as PlanChecker,
                    container.networkMonitorProvider.get() as NetworkMonitor,
                    container.accountRepositoryProvider.get() as AccountRepository,
                    container.stateHolderProvider.get() as StateHolder,
                    container.stealthServerCacheProvider.get() as StealthServerCache
                )
                4 -> HistoryViewModel(
                    container.logManagerProvider.get() as LogManager,
                    container.connectionManagerProvider.get() as ConnectionManager
                )
                // Receives the Application through Hilt's ApplicationContextModule
                // provideApplication call on the module holder, rather than moduleHolder.context.
                // It then takes thirteen container-provided dependencies in constructor order.
                5 -> MainViewModel(
                    ApplicationContextModule_ProvideApplicationFactory.provideApplication(container.moduleHolder),
                    container.connectionManagerProvider.get() as ConnectionManager,
                    container.serverRepositoryProvider.get() as ServerRepository,
                    container.accountRepositoryProvider.get() as AccountRepository,
                    container.authRepositoryProvider.get() as AuthRepository,
                    container.credentialStoreProvider.get() as CredentialStore,
                    container.settingsRepositoryProvider.get() as SettingsRepository,
                    container.networkMonitorProvider.get() as NetworkMonitor,
                    container.serverPingerProvider.get() as ServerPinger,
                    container.sessionStoreProvider.get() as SessionStore,
                    container.reviewPromptCheckerProvider.get() as ReviewPromptChecker,
                    container.stateHolderProvider.get() as StateHolder,
                    container.stealthServerCacheProvider.get() as StealthServerCache,
                    container.xrayEngineProvider.get() as XrayEngine
                )
                // Both the billing manager and SecurePrefs come from the container, so the paywall
                // works on the same billing objects that PlanChecker receives whenever the
                // container shares them.
                6 -> PaywallViewModel(
                    container.playBillingManagerProvider.get() as PlayBillingManager,
                    container.securePrefsProvider.get() as SecurePrefs
                )
                7 -> SecurityViewModel(
                    container.sessionStoreProvider.get() as SessionStore,
                    container.settingsRepositoryProvider.get() as SettingsRepository
                )
                // Takes settings, account, network, connection settings and XrayEngine
                // dependencies, fetched in that argument order.
                8 -> SettingsViewModel(
                    container.settingsRepositoryProvider.get() as SettingsRepository,
                    container.accountRepositoryProvider.get() as AccountRepository,
                    container.networkMonitorProvider.get() as NetworkMonitor,
                    container.connectionSettingsStoreProvider.get() as ConnectionSettingsStore,
                    container.xrayEngineProvider.get() as XrayEngine
                )
                // This is screens.SettingsViewModel (style and accent), imported under an alias. It
                // is joined into the class at index 8, so it is built the same way.
                9 -> ScreensSettingsViewModel(
                    container.settingsRepositoryProvider.get() as SettingsRepository,
                    container.accountRepositoryProvider.get() as AccountRepository,
                    container.networkMonitorProvider.get() as NetworkMonitor,
                    container.connectionSettingsStoreProvider.get() as ConnectionSettingsStore,
                    container.xrayEngineProvider.get() as XrayEngine
                )
                // SpeedTestViewModel and AppListViewModel take the raw moduleHolder.context plus
                // one container dependency each.
                10 -> SpeedTestViewModel(
                    container.moduleHolder.context,
                    container.connectionManagerProvider.get() as ConnectionManager
                )
                11 -> AppListViewModel(
                    container.moduleHolder.context,
                    container.settingsRepositoryProvider.get() as SettingsRepository
                )
                else -> throw AssertionError(providerIndex)
            }
        }
    }
}
