/*
 * On each get(), this reads seven providers and creates two new j_2 clocks. It copies all nine
 * values into fields a to i of a new t_2 and returns it, with nothing cached between calls.
 */
package app.scheduler;

import android.content.Context;

import j4.t_2;

import java.util.concurrent.Executor;

import app.tasks.v_2;

import app.vpn2.j_2;

/**
 * Provider that creates and fills a new t_2 from the providers it was given and two clocks.
 */
public final class SchedulerModuleFactory implements m4.b_2 {
    /**
     * The field named scheduler supplies an r4.c_2 for field i, while schedulerProvider supplies
     * the a5.i for field d.
     */
    public final x6.a_2 context;
    public final x6.a_2 config;
    public final x6.a_2 executor;
    public final x6.a_2 eventStore;
    public final x6.a_2 scheduler;
    public final v_2 schedulerProvider;
    public final x6.a_2 synchronizer;

    /**
     * The arguments come in an order that differs from the field list, with executor fifth and
     * scheduler last.
     */
    public SchedulerModuleFactory(x6.a_2 context, x6.a_2 config, x6.a_2 eventStore,
                                  v_2 schedulerProvider, x6.a_2 executor, x6.a_2 synchronizer,
                                  x6.a_2 scheduler) {
        this.context = context;
        this.config = config;
        this.eventStore = eventStore;
        this.schedulerProvider = schedulerProvider;
        this.executor = executor;
        this.synchronizer = synchronizer;
        this.scheduler = scheduler;
    }

    @Override
    public final Object get() {
        Context context = (Context) this.context.get();
        l4.e_2 config = (l4.e_2) this.config.get();
        r4.d_2 store = (r4.d_2) this.eventStore.get();
        // This a5.i goes into t_2.d, which is where the scheduler classes here read context.d.
        a5.i workScheduler = (a5.i) this.schedulerProvider.get();
        Executor executor = (Executor) this.executor.get();
        s4.b_2 guard = (s4.b_2) this.synchronizer.get();
        // Two separate j_2 clocks, built with 11 and 10, go into g and h.
        j_2 clock = new j_2(11);
        j_2 secondClock = new j_2(10);
        // The local t_2 created next is also named scheduler, which shadows this provider field.
        r4.c_2 job = (r4.c_2) this.scheduler.get();
        t_2 scheduler = new t_2();
        scheduler.a = context;
        scheduler.b = config;
        scheduler.c = store;
        scheduler.d = workScheduler;
        scheduler.e = executor;
        scheduler.f = guard;
        scheduler.g = clock;
        scheduler.h = secondClock;
        scheduler.i = job;
        return scheduler;
    }
}
