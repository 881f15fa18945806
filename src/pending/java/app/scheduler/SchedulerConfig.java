package app.scheduler;

import java.util.HashMap;

import app.vpn2.j_2;

/**
 * Immutable configuration with the clock and the per-key values used to compute the scheduling
 * delay.
 */
public final class SchedulerConfig {
    public final j_2 clock;
    public final HashMap values;

    public SchedulerConfig(j_2 clock, HashMap values) {
        this.clock = clock;
        this.values = values;
    }

    /**
     * Exponential delay (base 3) by attempt, never shorter than the time left until the target and
     * capped at the configured maximum.
     */
    public final long computeDelay(h4.c_2 priority, long targetTime, int attempt) {
        long now = clock.f();
        long delta = targetTime - now;

        DelayConfig config = (DelayConfig) values.get(priority);
        long initialDelay = config.initialDelay;
        int exponent = attempt - 1;

        long base;
        if (initialDelay > 1) {
            base = initialDelay;
        } else {
            base = 2;
        }

        // At attempt 1 the exponent is 0 and log(0) is negative infinity, so the ratio falls below
        // 1 and max makes it 1. Example: initialDelay 1 at attempt 3 gives base 2 and multiplier
        // 9.21/1.39 ≈ 6.64.
        double multiplier = Math.max(1, Math.log(10000.0) / Math.log(base * exponent));

        // Continuing that example: 3^2 × 1 × 6.64 ≈ 59.8, truncated to 59.
        long delay = (long) (Math.pow(3, exponent) * initialDelay * multiplier);

        // The cap wins, so the result can be shorter than the time left when maxDelay is below
        // delta.
        return Math.min(Math.max(delay, delta), config.maxDelay);
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (o instanceof SchedulerConfig) {
            SchedulerConfig other = (SchedulerConfig) o;
            return clock.equals(other.clock) && values.equals(other.values);
        }

        return false;
    }

    @Override
    public final int hashCode() {
        return (((clock.hashCode() ^ 1000003) * 1000003) ^ values.hashCode());
    }

    @Override
    public final String toString() {
        return "SchedulerConfig{clock=" + clock + ", values=" + values + "}";
    }
}
