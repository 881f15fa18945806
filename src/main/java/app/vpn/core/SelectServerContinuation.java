/*
 * Keeps selectServer's state across suspensions: a saved server, settings and stealth server, a
 * set, a server list walked by an iterator and index, the current stealth server, a candidate pair
 * and a flag. On resume it stores the result, flags label and re-enters selectServer with itself.
 */
package app.vpn.core;

import com.quavilia.android.domain.model.AppSettings;
import com.quavilia.android.domain.model.ServerInfo;
import com.quavilia.android.stealth.StealthServer;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.Pair;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SelectServerContinuation extends ContinuationImpl {
    public ServerInfo savedServer;
    public Object savedObject;
    public ConnectionManager savedOwner;
    public int label;
    public Object result;
    public AppSettings savedSettings;
    public StealthServer savedStealthServer;
    public int count;
    public Set savedSet;
    public Iterator iterator;
    public List serverList;
    public int index;
    public StealthServer currentStealth;
    public Pair candidate;
    public List servers;
    public boolean flag;
    public final ConnectionManager owner;

    public SelectServerContinuation(ConnectionManager owner, ContinuationImpl continuationBase) {
        super(continuationBase);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sign bit marks the call as resumed from a suspension
        this.label |= Integer.MIN_VALUE;
        // The five leading arguments are null or false; this continuation brings the saved fields
        // back into the call.
        return owner.selectServer(null, false, null, null, null, this);
    }
}
