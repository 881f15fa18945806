/*
 * On each get(), this reads the executor, event store, scheduler and synchronizer providers in
 * that order. It casts each value and stores the four values in fields a to d of a new l_2.
 */
package app.scheduler;

import app.network.l_2;

import java.util.concurrent.Executor;

import app.tasks.v_2;

/**
 * Provider that builds a new l_2 from the four values its providers give.
 */
public final class ExecutorFactory implements m4.b_2 {
    public final x6.a_2 synchronizerProvider;
    public final x6.a_2 executorProvider;
    public final x6.a_2 eventStoreProvider;
    public final v_2 schedulerProvider;

    /**
     * The parameter order differs from the field declaration order, and the synchronizer comes
     * last.
     */
    public ExecutorFactory(x6.a_2 executor, x6.a_2 eventStore, v_2 scheduler, x6.a_2 synchronizer) {
        this.executorProvider = executor;
        this.eventStoreProvider = eventStore;
        this.schedulerProvider = scheduler;
        this.synchronizerProvider = synchronizer;
    }

    @Override
    public final Object get() {
        // If a provider returns some other type, the cast throws ClassCastException.
        Executor executor = (Executor) this.executorProvider.get();
        r4.d_2 eventStore = (r4.d_2) this.eventStoreProvider.get();
        a5.i scheduler = (a5.i) this.schedulerProvider.get();
        s4.b_2 synchronizer = (s4.b_2) this.synchronizerProvider.get();
        // A new l_2 is built on every call, and nothing is cached.
        l_2 maps = new l_2();
        maps.a = executor;
        maps.b = eventStore;
        maps.c = scheduler;
        maps.d = synchronizer;
        return maps;
    }
}
