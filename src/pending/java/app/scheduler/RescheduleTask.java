/*
 * Hands the event back to the a5.i scheduler held in context.d, one attempt further on.
 */
package app.scheduler;

import j4.t_2;

import app.tasks.k_2;

/**
 * Critical section that reschedules the event with the next attempt.
 */
public final class RescheduleTask implements s4.a_2 {

    public final int attempt;
    public final t_2 context;
    public final k_2 event;

    public RescheduleTask(t_2 context, k_2 event, int attempt) {
        this.context = context;
        this.event = event;
        this.attempt = attempt;
    }

    @Override
    public final Object execute() {
        a5.i scheduler = (a5.i) context.d;
        // For example, attempt 2 is rescheduled as attempt 3, with false as the third argument.
        scheduler.B(this.event, attempt + 1, false);
        return null;
    }

}
