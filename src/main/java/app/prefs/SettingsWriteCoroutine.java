/*
 * Applies one edit to a DataStore MutablePreferences as a Kotlin suspend lambda that takes the
 * preferences and a completion. The edit is chosen by an integer kind. SettingsRepository.edit
 * passes an instance as a template block to editStore. invoke builds a fresh copy through create,
 * with the preferences held in receiver, then runs invokeSuspend on that copy straight away; the
 * body has no suspension points. Set-valued edits work on a copy of the stored set and write the
 * copy back. Kinds 0 to 4 each have their own branch, and any other kind falls to the stealth
 * transport branch.
 */
package app.prefs;

import java.util.LinkedHashSet;
import java.util.Set;

import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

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
     * The arity 2 given to SuspendLambda matches the two Function2 arguments (preferences,
     * completion). SettingsRepository.edit passes a null continuation for the template; only the
     * copies made in create carry a real one.
     */
    public SettingsWriteCoroutine(String item, Continuation continuation, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.item = item;
    }

    /**
     * Creates a copy of this block bound to the given receiver.
     */
    @Override
    public final Continuation create(Object settings, Continuation continuation) {
        // Every branch copies item and binds the receiver. A kind outside 0 to 4 is rebuilt as
        // kind 5, so the copy still reaches the default branch of invokeSuspend.
        switch (this.kind) {
            case 0: {
                SettingsWriteCoroutine settingsWriteCoroutine = new SettingsWriteCoroutine(item, continuation, 0);
                settingsWriteCoroutine.receiver = settings;
                return settingsWriteCoroutine;
            }
            case 1: {
                SettingsWriteCoroutine settingsWriteCoroutine = new SettingsWriteCoroutine(item, continuation, 1);
                settingsWriteCoroutine.receiver = settings;
                return settingsWriteCoroutine;
            }
            case 2: {
                SettingsWriteCoroutine settingsWriteCoroutine = new SettingsWriteCoroutine(item, continuation, 2);
                settingsWriteCoroutine.receiver = settings;
                return settingsWriteCoroutine;
            }
            case 3: {
                SettingsWriteCoroutine settingsWriteCoroutine = new SettingsWriteCoroutine(item, continuation, 3);
                settingsWriteCoroutine.receiver = settings;
                return settingsWriteCoroutine;
            }
            case 4: {
                SettingsWriteCoroutine settingsWriteCoroutine = new SettingsWriteCoroutine(item, continuation, 4);
                settingsWriteCoroutine.receiver = settings;
                return settingsWriteCoroutine;
            }
            default: {
                SettingsWriteCoroutine settingsWriteCoroutine = new SettingsWriteCoroutine(item, continuation, 5);
                settingsWriteCoroutine.receiver = settings;
                return settingsWriteCoroutine;
            }
        }
    }

    /**
     * Runs the block for the given preferences.
     */
    @Override
    public final Object invoke(Object preferences, Object completion) {
        // All branches behave the same way. Each builds a bound copy, runs its body at once with
        // Unit as the resume value, ignores the copy's return value and returns Unit. An exception
        // thrown by the body goes straight to the caller.
        switch (this.kind) {
            case 0: {
                // If the first argument is not a MutablePreferences, the cast throws
                // ClassCastException before any edit is made.
                SettingsWriteCoroutine copy = (SettingsWriteCoroutine) create((MutablePreferences) preferences, (Continuation) completion);
                Unit result = Unit.INSTANCE;
                copy.invokeSuspend(result);
                return result;
            }
            case 1: {
                SettingsWriteCoroutine copy = (SettingsWriteCoroutine) create((MutablePreferences) preferences, (Continuation) completion);
                Unit result = Unit.INSTANCE;
                copy.invokeSuspend(result);
                return result;
            }
            case 2: {
                SettingsWriteCoroutine copy = (SettingsWriteCoroutine) create((MutablePreferences) preferences, (Continuation) completion);
                Unit result = Unit.INSTANCE;
                copy.invokeSuspend(result);
                return result;
            }
            case 3: {
                SettingsWriteCoroutine copy = (SettingsWriteCoroutine) create((MutablePreferences) preferences, (Continuation) completion);
                Unit result = Unit.INSTANCE;
                copy.invokeSuspend(result);
                return result;
            }
            case 4: {
                SettingsWriteCoroutine copy = (SettingsWriteCoroutine) create((MutablePreferences) preferences, (Continuation) completion);
                Unit result = Unit.INSTANCE;
                copy.invokeSuspend(result);
                return result;
            }
            default: {
                SettingsWriteCoroutine copy = (SettingsWriteCoroutine) create((MutablePreferences) preferences, (Continuation) completion);
                Unit result = Unit.INSTANCE;
                copy.invokeSuspend(result);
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
    public final Object invokeSuspend(Object outcome) {
        Unit result = Unit.INSTANCE;
        switch (this.kind) {
            case 0: {
                // throwOnFailure rethrows only when outcome is a failed Result; the Unit passed by
                // invoke lets the edit go ahead.
                ResultKt.throwOnFailure(outcome);
                MutablePreferences prefs = (MutablePreferences) this.receiver;
                Preferences.Key key = SettingKeys.trustedWifiSsids;
                Set stored = (Set) prefs.get(key);
                // The edit works on a new mutable copy, so the set object read from prefs is never
                // changed in place. A missing key starts from an empty LinkedHashSet. Example:
                // stored {"Home"} with item "Cafe" gives {"Home", "Cafe"}; adding "Home" again
                // leaves the contents as they were, but the set is still written.
                Set updated = stored != null ? CollectionsKt.toMutableSet((Iterable) stored) : new LinkedHashSet();
                updated.add(item);
                prefs.set(key, updated);
                return result;
            }
            case 1: {
                ResultKt.throwOnFailure(outcome);
                MutablePreferences prefs = (MutablePreferences) this.receiver;
                Preferences.Key key = SettingKeys.trustedWifiSsids;
                Set stored = (Set) prefs.get(key);
                Set updated = stored != null ? CollectionsKt.toMutableSet((Iterable) stored) : new LinkedHashSet();
                // Removing an SSID that is absent, or removing when the key is missing, still
                // writes a set (possibly empty), so the key exists afterwards.
                updated.remove(item);
                prefs.set(key, updated);
                return result;
            }
            case 2: {
                ResultKt.throwOnFailure(outcome);
                MutablePreferences prefs = (MutablePreferences) this.receiver;
                Preferences.Key key = SettingKeys.favouriteServers;
                Set stored = (Set) prefs.get(key);
                Set updated = stored != null ? CollectionsKt.toMutableSet((Iterable) stored) : new LinkedHashSet();
                // Toggle example: with favourites {"a", "b"}, item "b" gives {"a"} and item "c"
                // gives {"a", "b", "c"}.
                if (updated.contains(item)) {
                    updated.remove(item);
                } else {
                    updated.add(item);
                }
                prefs.set(key, updated);
                return result;
            }
            case 3: {
                ResultKt.throwOnFailure(outcome);
                MutablePreferences prefs = (MutablePreferences) this.receiver;
                // All three writes happen in one edit, so the custom resolvers, the "CUSTOM"
                // override selection and the ad blocker being off land together. item is stored
                // exactly as given, for example "dns1,dns2" from setCustomDnsServers.
                prefs.set(SettingKeys.customDns, item);
                prefs.set(SettingKeys.dnsOverride, "CUSTOM");
                prefs.set(SettingKeys.adBlocker, Boolean.FALSE);
                return result;
            }
            case 4: {
                ResultKt.throwOnFailure(outcome);
                MutablePreferences prefs = (MutablePreferences) this.receiver;
                Preferences.Key key = SettingKeys.lastConnectedServer;
                // A null item deletes the key instead of storing a value, so the last server reads
                // as absent afterwards.
                if (item != null) {
                    prefs.set(key, item);
                } else {
                    prefs.remove(key);
                }
                return result;
            }
            default: {
                ResultKt.throwOnFailure(outcome);
                MutablePreferences prefs = (MutablePreferences) this.receiver;
                Preferences.Key key = SettingKeys.stealthTransport;
                // The same null rule applies here: null clears the stealth transport key, and any
                // other string replaces it.
                if (item == null) {
                    prefs.remove(key);
                } else {
                    prefs.set(key, item);
                }
                return result;
            }
        }
    }

}
