/*
 * Keeps the state of ConnectionManager.fallbackConnect across suspensions: settings, a server
 * source, a set of seen entries, a server list with its iterator and index, protocols, a stealth
 * server, a phase and a delay. On resume it stores the result, flags label and re-enters
 * fallbackConnect with itself.
 */
package app.vpn.core;

import com.quavilia.android.domain.model.AppSettings;
import com.quavilia.android.domain.model.ServerInfo;
import com.quavilia.android.domain.model.VpnProtocol;
import com.quavilia.android.stealth.StealthServer;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FallbackConnectContinuation extends ContinuationImpl {
    public Object savedObject;
    public ServerInfo savedServer;
    public int label;
    public Object result;
    public AppSettings savedSettings;
    public ServerSource serverSource;
    /**
     * The Set, Iterator and List fields are raw types, so their elements are unchecked and need
     * casts where they are read.
     */
    public Set seen;
    public int count;
    public VpnProtocol savedProtocol;
    public StealthServer savedStealthServer;
    public VpnProtocol fallbackProtocol;
    public int phase;
    public int index;
    public List servers;
    public Iterator iterator;
    public long delayMillis;
    public final ConnectionManager owner;

    public FallbackConnectContinuation(ConnectionManager owner, ContinuationImpl continuationBase) {
        super(continuationBase);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sign bit marks the call as resumed from a suspension
        this.label |= Integer.MIN_VALUE;
        return owner.fallbackConnect(null, null, null, this);
    }
}
