/*
 * Filters a server list down to servers whose hostname is in a given set, and reports whether the
 * input list was empty. invoke stores both arguments on a new instance and runs invokeSuspend
 * immediately; the result is a LocationItem pairing the filtered list with that flag.
 */
package app.compose;

import com.quavilia.android.domain.model.ServerInfo;

import app.ui.components.VpnScreens;

import core.LocationItem;
import core.UnitValue;

import coroutines.Continuation;

import functions.Function3;

import internal.SuspendLambda;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class FilterServersContinuation extends SuspendLambda implements Function3 {
    public Set hostnames;
    public List servers;

    @Override
    public final Object invoke(Object hostnames, Object servers, Object completion) {
        // Arity 3 matches the two values plus the completion continuation.
        FilterServersContinuation filterServersContinuation = new FilterServersContinuation(3, (Continuation) completion);
        filterServersContinuation.hostnames = (Set) hostnames;
        filterServersContinuation.servers = (List) servers;
        return filterServersContinuation.invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed resume value is rethrown before the list is read.
        VpnScreens.throwIfFailure(result);
        ArrayList filtered = new ArrayList();
        // Input order is preserved and duplicate servers are kept, e.g. servers [a, b, a] with
        // only a's hostname in the set gives [a, a].
        for (Object element : servers) {
            if (hostnames.contains(((ServerInfo) element).getHostname())) {
                filtered.add(element);
            }
        }
        // The flag reflects the unfiltered input: an empty list gives ([], true), while a
        // non-empty list with no matches gives ([], false).
        return new LocationItem(filtered, Boolean.valueOf(servers.isEmpty()));
    }

    public FilterServersContinuation(int arity, Continuation continuation) {
        super(arity, continuation);
    }
}
