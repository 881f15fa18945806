package app.scheduler;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.datatransport.runtime.synchronization.SynchronizationException;

import j4.t_2;

import java.util.Objects;

import app.tasks.k_2;

/**
 * Runs a critical section on the store; with a connected network it processes the attempt,
 * otherwise it reschedules it. On a synchronization error it reschedules with the next attempt.
 * The callback always runs at the end.
 */
public final class DeliveryRunnable implements Runnable {

    public final int attempt;
    public final t_2 context;
    public final Runnable callback;
    public final k_2 event;

    public DeliveryRunnable(t_2 context, k_2 event, int attempt, Runnable callback) {
        this.context = context;
        this.event = event;
        this.attempt = attempt;
        this.callback = callback;
    }

    @Override
    public final void run() {
        s4.b_2 guard = (s4.b_2) context.f;

        try {
            r4.d_2 store = (r4.d_2) context.c;
            Objects.requireNonNull(store);

            // The store task runs through the guard before the network check, so it runs even when
            // offline.
            c.b_2 task = new c.b_2(store, 12);
            ((r4.i) guard).g(task);

            // getActiveNetworkInfo can return null with no active network; null counts as
            // disconnected.
            NetworkInfo networkInfo = ((ConnectivityManager) ((Context) context.a).getSystemService("connectivity")).getActiveNetworkInfo();

            if (!(networkInfo != null && networkInfo.isConnected())) {
                // RescheduleTask adds 1 itself, so the current attempt is passed unchanged.
                RescheduleTask reschedule = new RescheduleTask(context, event, attempt);

                ((r4.i) guard).g(reschedule);
                // Returning here still runs the finally block and the callback.
                return;
            }

            context.a(event, attempt);

        } catch (SynchronizationException exception) {
            // Reschedules directly instead of through the guard; the failure may have come from
            // the guard.
            a5.i scheduler = (a5.i) context.d;

            int nextAttempt = attempt + 1;
            scheduler.B(event, nextAttempt, false);

        } finally {
            // Runs on success, offline and sync failure; any other exception propagates after it.
            callback.run();
        }
    }
}
