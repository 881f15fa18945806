package app.compose;

import com.quavilia.android.domain.model.ServerInfo;

import app.ui.components.VpnScreens;

import core.LocationItem;
import core.UnitValue;

import coroutines.Continuation;

import functions.Function3;

import internal.SuspendLambda;

import intrinsics.CoroutineSingletons;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Keeps only the servers whose hostname is in the given set.
 */
public final class FilterServersContinuation extends SuspendLambda implements Function3 {
    public Set hostnames;
    public List servers;

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        Set set = (Set) obj;
        List list = (List) obj2;
        Continuation continuation = (Continuation) obj3;
        // A fresh instance per call keeps separate calls from sharing fields.
        FilterServersContinuation filterServersContinuation = new FilterServersContinuation(3, continuation);
        filterServersContinuation.hostnames = set;
        filterServersContinuation.servers = list;
        return filterServersContinuation.invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        VpnScreens.throwIfFailure(obj);
        Set set = hostnames;
        List list = servers;
        Iterable iterable = (Iterable) list;
        Collection collection = new ArrayList();
        // List order is kept, and duplicate servers stay duplicated.
        for (Object element : iterable) {
            if (set.contains(((ServerInfo) element).getHostname())) {
                ((ArrayList) collection).add(element);
            }
        }
        // The flag reports whether the incoming list was empty, not the filtered result. Three
        // servers with no match give an empty collection and false.
        return new LocationItem(collection, Boolean.valueOf(list.isEmpty()));
    }

    public FilterServersContinuation(int i, Continuation continuation) {
        super(i, continuation);
    }
}
