package app.scheduler;

import app.network.l_2;

import java.util.concurrent.Executor;

import app.tasks.v_2;

/**
 * Provider que monta um novo objeto l_2 com os quatro valores obtidos dos providers recebidos.
 */
public final class ExecutorFactory implements m4.b_2 {
    public final x6.a_2 synchronizerProvider;
    public final x6.a_2 executorProvider;
    public final x6.a_2 eventStoreProvider;
    public final v_2 clockProvider;

    /**
     * Three arguments share the type x6.a_2, so swapping them still compiles; the order differs
     * from the field order.
     */
    public ExecutorFactory(x6.a_2 executor, x6.a_2 eventStore, v_2 clock, x6.a_2 synchronizer) {
        this.executorProvider = executor;
        this.eventStoreProvider = eventStore;
        this.clockProvider = clock;
        this.synchronizerProvider = synchronizer;
    }

    @Override
    public final Object get() {
        Executor executor = (Executor) this.executorProvider.get();
        r4.d_2 eventStore = (r4.d_2) this.eventStoreProvider.get();
        a5.i clock = (a5.i) this.clockProvider.get();
        s4.b_2 synchronizer = (s4.b_2) this.synchronizerProvider.get();
        l_2 maps = new l_2();
        maps.a = executor;
        maps.b = eventStore;
        maps.c = clock;
        maps.d = synchronizer;
        return maps;
    }
}
