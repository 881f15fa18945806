/*
 * Four shared TimerPriority constants, ALPHA to DELTA, each built with 15; the number they carry
 * is identical, so only the instances themselves differ.
 */
package app.vpn.priority;

public final class StoragePriority extends TimerPriority {
    public static final StoragePriority ALPHA = new StoragePriority(15);
    public static final StoragePriority BETA = new StoragePriority(15);
    public static final StoragePriority GAMMA = new StoragePriority(15);
    public static final StoragePriority DELTA = new StoragePriority(15);

    public StoragePriority(int priority) {
        super(priority);
    }
}
