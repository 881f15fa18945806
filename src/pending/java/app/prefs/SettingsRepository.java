package app.prefs;

import android.content.Context;

import app.compose.HomeEffectLambda;
import app.continuation.CoroutineContinuation;
import app.datastore.PreferenceKey;
import app.design.ButtonSize;
import app.network.NetworkClient;
import app.runtime.UnitValue;
import app.storage.PreferenceEdits;
import app.suspension.CoroutineSingletons;
import app.vpn.coroutines.FlowPipeline;
import app.vpn.coroutines.MappedFlow;

public final class SettingsRepository {

    /**
     * Application context.
     */
    public final Context context;

    /**
     * Mapped view of the stored preferences.
     */
    public final FlowMapper prefsFlow;

    /**
     * Transformed preferences flow bound to this repository.
     */
    public final MappedFlow combinedFlow;

    /**
     * Second mapped view of the stored preferences.
     */
    public final FlowMapper toggleFlow;

    public SettingsRepository(Context ctx) {
        super();
        this.context = ctx;
        // Each of the three pipelines fetches the store again and reads data from its delegate;
        // they differ only in the action applied and the FlowMapper kind.
        ButtonSize dataStore = (ButtonSize) app.prefs.SettingsStore.getDataStore2(ctx);
        NetworkClient networkClient = (NetworkClient) dataStore.delegate;
        FlowPipeline data = networkClient.getData();
        ClickAction clickAction = new ClickAction(3, null, 1);
        MappedFlow mapped = new MappedFlow(data, clickAction);
        this.prefsFlow = new FlowMapper(mapped, 0);
        ButtonSize dataStore2 = (ButtonSize) app.prefs.SettingsStore.getDataStore2(ctx);
        NetworkClient networkClient2 = (NetworkClient) dataStore2.delegate;
        FlowPipeline data2 = networkClient2.getData();
        PrefsTransformAction transformAction = new PrefsTransformAction(3, null);
        MappedFlow mapped2 = new MappedFlow(data2, transformAction);
        // combinedFlow receives this before toggleFlow is assigned, so it must not read toggleFlow
        // while the repository is still being constructed.
        this.combinedFlow = new MappedFlow(6, mapped2, this);
        ButtonSize dataStore3 = (ButtonSize) app.prefs.SettingsStore.getDataStore2(ctx);
        NetworkClient networkClient3 = (NetworkClient) dataStore3.delegate;
        FlowPipeline data3 = networkClient3.getData();
        // The last argument, 0 here and 1 for prefsFlow, is the only difference between the two
        // ClickAction instances.
        ClickAction clickAction2 = new ClickAction(3, null, 0);
        MappedFlow mapped3 = new MappedFlow(data3, clickAction2);
        this.toggleFlow = new FlowMapper(mapped3, 1);
    }

    /**
     * Persists a preference value matching the provided key type.
     */
    public final Object writeSetting(PreferenceKey key, Object value, CoroutineContinuation continuation) {
        // Key and value go to the edit as given; nothing here checks that the value's type fits
        // the key.
        Object result = PreferenceEdits.edit(app.prefs.SettingsStore.getDataStore2(this.context), new HomeEffectLambda(key, value, null, 3), continuation);
        // Returns the suspension marker while the edit is pending, otherwise Unit, so callers
        // never see the edit's own result.
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : UnitValue.INSTANCE;
    }

}
