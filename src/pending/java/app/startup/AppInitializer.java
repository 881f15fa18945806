/*
 * Lazily creates a single process-wide initializer that discovers startup components from a
 * metadata Bundle and runs each one after its dependencies. discoverComponents collects matching
 * ComponentInitializer classes and hands each to initializeComponent. initializeComponent
 * recursively creates dependencies first, caches every created result by class, and uses a per-run
 * set of classes in progress to detect cycles. The discovered set and the result cache live on the
 * shared instance and persist across calls.
 */
package app.startup;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import androidx.startup.StartupException;

import com.quavilia.flutter.app.R;

import common.Shared;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class AppInitializer {
    /**
     * Volatile so a thread that sees a non-null reference also sees a fully constructed instance.
     */
    public static volatile AppInitializer instance;
    public static final Object lock = new Object();
    public final Context appContext;
    public final HashSet discoveredComponents;
    /**
     * Maps each initializer class to the value its create returned; a class already present here
     * is never created again.
     */
    public final HashMap initializedComponents;

    public AppInitializer(Context context) {
        // The application context is kept instead of the passed context, so an Activity or other
        // short-lived context is not retained.
        appContext = context.getApplicationContext();
        discoveredComponents = new HashSet();
        initializedComponents = new HashMap();
    }

    public static AppInitializer getInstance(Context context) {
        // Checks once without the lock and again inside it, so two threads racing here still
        // create only one instance; later calls ignore their context argument.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AppInitializer(context);
                }
            }
        }
        return instance;
    }

    public final void discoverComponents(Bundle bundle) {
        // Only bundle entries whose string value equals this resource string are treated as
        // component declarations.
        String startupValue = appContext.getString(R.string.androidx_startup);
        if (bundle != null) {
            try {
                HashSet initializing = new HashSet();
                // Each matching key is a class name; a name that cannot be loaded ends discovery
                // with a StartupException.
                for (String key : bundle.keySet()) {
                    if (startupValue.equals(bundle.getString(key, null))) {
                        Class<?> clazz = Class.forName(key);
                        // Classes that do not implement ComponentInitializer are silently dropped.
                        if (ComponentInitializer.class.isAssignableFrom(clazz)) {
                            discoveredComponents.add(clazz);
                        }
                    }
                }
                // Iteration covers every class discovered so far, including those from earlier
                // calls; already-initialized ones return their cached result.
                Iterator it = discoveredComponents.iterator();
                while (it.hasNext()) {
                    Class<?> cls = (Class) it.next();
                    initializeComponent(cls, initializing);
                }
            } catch (ClassNotFoundException e) {
                throw new StartupException(e);
            }
        }
    }

    /**
     * Returns the cached value if present; otherwise it creates dependencies depth-first, then
     * calls create on this component. For example, if A depends on B and B on C, the creation
     * order is C, B, A.
     */
    public final Object initializeComponent(Class cls, HashSet initializing) {
        boolean isEnabled = Shared.isTraceEnabled();
        try {
            if (isEnabled) {
                Shared.beginTraceSection(cls.getSimpleName());
            }
            // A class already in progress signals a cycle, e.g. A depends on B and B on A. When
            // found during a dependency's recursion, it surfaces wrapped in StartupException by
            // the catch below.
            if (initializing.contains(cls)) {
                throw new IllegalStateException("Cannot initialize " + cls.getName() + ". Cycle detected.");
            }
            if (!initializedComponents.containsKey(cls)) {
                initializing.add(cls);
                try {
                    // A public or accessible no-argument constructor is required; reflection
                    // failures become StartupException.
                    ComponentInitializer componentInitializer = (ComponentInitializer) cls.getDeclaredConstructor(null).newInstance(null);
                    List dependencies = componentInitializer.dependencies();
                    if (!dependencies.isEmpty()) {
                        Iterator it = dependencies.iterator();
                        while (it.hasNext()) {
                            Class dependency = (Class) it.next();
                            // Dependencies already in the cache are skipped, so a shared
                            // dependency is created once.
                            if (!initializedComponents.containsKey(dependency)) {
                                initializeComponent(dependency, initializing);
                            }
                        }
                    }
                    Object result = componentInitializer.create(appContext);
                    // The class is removed from the in-progress set only after create succeeds,
                    // and is then cached.
                    initializing.remove(cls);
                    initializedComponents.put(cls, result);
                    return result;
                } catch (Throwable th) {
                    // Every failure in this block, including errors from dependency creation, is
                    // rethrown as StartupException.
                    throw new StartupException(th);
                }
            }
            return initializedComponents.get(cls);
        } finally {
            Trace.endSection();
        }
    }
}
