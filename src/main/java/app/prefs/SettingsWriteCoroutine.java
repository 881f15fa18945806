package app.prefs;

import java.util.LinkedHashSet;
import java.util.Set;

import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * One suspend block over a preferences editor; kind picks the change, so create, invoke and
 * invokeSuspend must agree on the same kind numbers.
 */
public final class SettingsWriteCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * Selects which preference change the block applies.
     */
    public final int kind;

    /**
     * Value written by this block.
     */
    public final String item;

    /**
     * Preferences receiver passed to the block.
     */
    public Object receiver;

    /**
     * Arity 2 matches the editor and continuation that invoke receives.
     */
    public SettingsWriteCoroutine(String str, Continuation continuation, int i) {
        super(2, continuation);
        this.kind = i;
        this.item = str;
    }

    /**
     * Creates a copy of this block bound to the given receiver.
     */
    @Override
    public final Continuation create(Object settings, Continuation continuation) {
        // Each call builds a new instance with this item and kind, so the receiver is set per run
        // and never shared. Kinds above 4 become 5, which invokeSuspend still routes to its
        // default branch.
        switch (this.kind) {
            case 0: {
                SettingsWriteCoroutine settingsWriteCoroutine = new SettingsWriteCoroutine(item, continuation, 0);
                settingsWriteCoroutine.receiver = settings;
                return settingsWriteCoroutine;
            }
            case 1: {
                SettingsWriteCoroutine settingsWriteCoroutine2 = new SettingsWriteCoroutine(item, continuation, 1);
                settingsWriteCoroutine2.receiver = settings;
                return settingsWriteCoroutine2;
            }
            case 2: {
                SettingsWriteCoroutine settingsWriteCoroutine3 = new SettingsWriteCoroutine(item, continuation, 2);
                settingsWriteCoroutine3.receiver = settings;
                return settingsWriteCoroutine3;
            }
            case 3: {
                SettingsWriteCoroutine settingsWriteCoroutine3 = new SettingsWriteCoroutine(item, continuation, 3);
                settingsWriteCoroutine3.receiver = settings;
                return settingsWriteCoroutine3;
            }
            case 4: {
                SettingsWriteCoroutine settingsWriteCoroutine4 = new SettingsWriteCoroutine(item, continuation, 4);
                settingsWriteCoroutine4.receiver = settings;
                return settingsWriteCoroutine4;
            }
            default: {
                SettingsWriteCoroutine settingsWriteCoroutine5 = new SettingsWriteCoroutine(item, continuation, 5);
                settingsWriteCoroutine5.receiver = settings;
                return settingsWriteCoroutine5;
            }
        }
    }

    /**
     * Runs the block for the given preferences.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        // invokeSuspend here never returns a suspension marker, so invoke ignores its result and
        // always returns Unit.
        switch (this.kind) {
            case 0: {
                SettingsWriteCoroutine create = (SettingsWriteCoroutine) create((MutablePreferences) obj, (Continuation) obj2);
                Unit result = Unit.INSTANCE;
                create.invokeSuspend(result);
                return result;
            }
            case 1: {
                SettingsWriteCoroutine create = (SettingsWriteCoroutine) create((MutablePreferences) obj, (Continuation) obj2);
                Unit result = Unit.INSTANCE;
                create.invokeSuspend(result);
                return result;
            }
            case 2: {
                SettingsWriteCoroutine create = (SettingsWriteCoroutine) create((MutablePreferences) obj, (Continuation) obj2);
                Unit result = Unit.INSTANCE;
                create.invokeSuspend(result);
                return result;
            }
            case 3: {
                SettingsWriteCoroutine create = (SettingsWriteCoroutine) create((MutablePreferences) obj, (Continuation) obj2);
                Unit result = Unit.INSTANCE;
                create.invokeSuspend(result);
                return result;
            }
            case 4: {
                SettingsWriteCoroutine create = (SettingsWriteCoroutine) create((MutablePreferences) obj, (Continuation) obj2);
                Unit result = Unit.INSTANCE;
                create.invokeSuspend(result);
                return result;
            }
            default: {
                SettingsWriteCoroutine create = (SettingsWriteCoroutine) create((MutablePreferences) obj, (Continuation) obj2);
                Unit result = Unit.INSTANCE;
                create.invokeSuspend(result);
                return result;
            }
        }
    }

    /**
     * Applies the preference change selected by kind: 0 adds a trusted SSID, 1 removes one,
     * 2 toggles a favourite server, 3 sets a custom DNS, 4 stores or clears the last server,
     * any other value stores or clears the stealth transport.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        Unit result = Unit.INSTANCE;
        switch (this.kind) {
            case 0: {
                CoroutineSingletons coroutineSingleton = CoroutineSingletons.COROUTINE_SUSPENDED;
                // Checked before any preference is read or written.
                ResultKt.throwOnFailure(obj);
                MutablePreferences prefs = (MutablePreferences) this.receiver;
                Preferences.Key key = SettingKeys.trustedWifiSsids;
                Set set = (Set) prefs.get(key);
                // A missing key starts from an empty LinkedHashSet. Example: {"work"} plus "home"
                // is written as {"work", "home"}; adding "work" again writes an unchanged set.
                Set set2 = set != null ? CollectionsKt.toMutableSet((Iterable) set) : new LinkedHashSet();
                set2.add(item);
                prefs.set(key, set2);
                return result;
            }
            case 1: {
                CoroutineSingletons coroutineSingleton2 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(obj);
                MutablePreferences prefs2 = (MutablePreferences) this.receiver;
                Preferences.Key key2 = SettingKeys.trustedWifiSsids;
                Set set3 = (Set) prefs2.get(key2);
                // Removing an SSID that is absent, or removing when nothing is stored, still
                // writes a set, empty in the second case.
                Set set4 = set3 != null ? CollectionsKt.toMutableSet((Iterable) set3) : new LinkedHashSet();
                set4.remove(item);
                prefs2.set(key2, set4);
                return result;
            }
            case 2: {
                CoroutineSingletons coroutineSingleton3 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(obj);
                MutablePreferences prefs3 = (MutablePreferences) this.receiver;
                Preferences.Key key3 = SettingKeys.favouriteServers;
                Set set5 = (Set) prefs3.get(key3);
                Set set6 = set5 != null ? CollectionsKt.toMutableSet((Iterable) set5) : new LinkedHashSet();
                // Toggle: {"a"} with item "a" becomes {}, and the empty set is written rather than
                // the key removed; {} with "a" becomes {"a"}.
                if (set6.contains(item)) {
                    set6.remove(item);
                } else {
                    set6.add(item);
                }
                prefs3.set(key3, set6);
                return result;
            }
            case 3: {
                CoroutineSingletons coroutineSingleton4 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(obj);
                MutablePreferences prefs4 = (MutablePreferences) this.receiver;
                // The three writes belong together: choosing a custom DNS also sets dnsOverride to
                // "CUSTOM" and switches adBlocker off, all through the same editor.
                prefs4.set(SettingKeys.customDns, item);
                prefs4.set(SettingKeys.dnsOverride, "CUSTOM");
                prefs4.set(SettingKeys.adBlocker, Boolean.FALSE);
                return result;
            }
            case 4: {
                CoroutineSingletons coroutineSingleton5 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(obj);
                MutablePreferences prefs6 = (MutablePreferences) this.receiver;
                Preferences.Key key6 = SettingKeys.lastConnectedServer;
                String str = item;
                // A null item clears lastConnectedServer instead of storing null.
                if (str != null) {
                    prefs6.set(key6, str);
                } else {
                    prefs6.remove(key6);
                }
                return result;
            }
            default: {
                CoroutineSingletons coroutineSingletons5 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(obj);
                MutablePreferences prefs5 = (MutablePreferences) this.receiver;
                Preferences.Key key5 = SettingKeys.stealthTransport;
                String str = item;
                // Same null rule as kind 4, applied to stealthTransport; every kind outside 0 to 4
                // ends up here.
                if (str == null) {
                    prefs5.remove(key5);
                } else {
                    prefs5.set(key5, str);
                }
                return result;
            }
        }
    }

}
