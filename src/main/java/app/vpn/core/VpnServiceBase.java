package app.vpn.core;

import android.net.VpnService;

import com.quavilia.android.service.QuaviLiaService;

import app.di.SubComponent;
import dagger.hilt.internal.GeneratedComponentManager;
import di.ServiceComponentManager;

/**
 * Wrapper for VpnService that handles Hilt injection.
 */
public abstract class VpnServiceBase extends VpnService implements GeneratedComponentManager<Object> {
    public volatile ServiceComponentManager componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        // Double-checked locking. The volatile field keeps other threads from seeing a half-built
        // manager, and the lock ensures only one manager is created.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new ServiceComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    @Override
    public void onCreate() {
        // Injects once per instance, before super.onCreate runs. The cast assumes the subclass is
        // QuaviLiaService; any other subclass fails here.
        if (!injected) {
            injected = true;
            SubComponent component = (SubComponent) generatedComponent();
            ((QuaviLiaService) this).connectionManager = (ConnectionManager) component.component.getConnectionManagerProvider().get();
        }
        super.onCreate();
    }
}
