package app.prefs;

import android.content.Context;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import com.quavilia.android.domain.model.AppSettings;
import com.quavilia.android.domain.model.SplitTunnelMode;

import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public final class SettingsRepository {

    /**
     * Application context.
     */
    public final Context context;

    /**
     * The settings file (DataStore "quavilia_settings").
     */
    public final DataStore<Preferences> store;

    /**
     * Mapped view of the stored preferences: the look-and-setup flags (UiPrefs).
     */
    public final Flow<UiPrefs> prefsFlow;

    /**
     * Transformed preferences flow bound to this repository: every VPN setting (AppSettings).
     */
    public final Flow<AppSettings> combinedFlow;

    /**
     * Second mapped view of the stored preferences: the favourite server host names.
     */
    public final Flow<Set<String>> toggleFlow;

    /**
     * Crash-report consent, null when never chosen.
     */
    public final Flow<Boolean> allowCrashReporting;

    public SettingsRepository(Context ctx) {
        super();
        this.context = ctx;
        // Each of the three pipelines fetches the store again and reads data from its delegate;
        // they differ only in the action applied and the FlowMapper kind.
        DataStore<Preferences> dataStore = app.prefs.SettingsStoreKt.getDataStore(ctx);
        this.store = dataStore;
        Flow<Preferences> data = dataStore.getData();
        // A failed read is logged and seen as empty preferences, so every field takes its default.
        Flow<Preferences> mapped = SettingsMappingKt.catchReadErrors(data);
        this.prefsFlow = SettingsMappingKt.mapUiPrefs(mapped);
        this.combinedFlow = SettingsMappingKt.mapAppSettings(mapped);
        this.toggleFlow = SettingsMappingKt.mapFavouriteServers(mapped);
        this.allowCrashReporting = SettingsMappingKt.mapAllowCrashReporting(mapped);
    }

    /**
     * Persists a preference value matching the provided key type.
     */
    public final Object writeSetting(Preferences.Key key, Object value, Continuation<? super Unit> continuation) {
        // Key and value go to the edit as given; nothing here checks that the value's type fits
        // the key.
        return SettingsMappingKt.editStore(this.store, (prefs, completion) -> {
            prefs.set(key, value);
            return Unit.INSTANCE;
        }, continuation);
    }

    /**
     * Runs one SettingsWriteCoroutine change (its kind: 0 add / 1 remove a trusted SSID,
     * 2 toggle a favourite, 3 custom DNS, 4 last server, 5 stealth transport) on the store.
     */
    public final Object edit(int kind, String item, Continuation<? super Unit> continuation) {
        return SettingsMappingKt.editStore(this.store, new SettingsWriteCoroutine(item, null, kind), continuation);
    }

    public final Object setSplitTunnelMode(SplitTunnelMode mode, Continuation<? super Unit> continuation) {
        return writeSetting(SettingKeys.splitTunnelMode, mode.name(), continuation);
    }

    /**
     * Saves the resolvers as the custom DNS (comma separated) and selects it, which turns the
     * ad blocker off.
     */
    public final Object setCustomDnsServers(List<String> servers, Continuation<? super Unit> continuation) {
        return edit(3, String.join(",", servers), continuation);
    }

    /**
     * Stores the theme style by its name (app.ui.ThemeStyle); prefsFlow reads it back as UiPrefs.style.
     */
    public final Object setThemeStyle(Enum<?> style, Continuation<? super Unit> continuation) {
        return writeSetting(SettingKeys.pvStyle, style.name(), continuation);
    }

    /**
     * Stores the accent by its name (app.ui.AccentColor); prefsFlow reads it back as UiPrefs.accent.
     */
    public final Object setAccentColor(Enum<?> accent, Continuation<? super Unit> continuation) {
        return writeSetting(SettingKeys.pvAccent, accent.name(), continuation);
    }

}
