/*
 * Two shared BasePriority constants, both built with 15, so the number they carry does not
 * distinguish them.
 */
package app.vpn.priority;

public final class ProcessPriority extends BasePriority {
    public static final ProcessPriority SHORT_WAIT = new ProcessPriority(15);
    public static final ProcessPriority LONG_WAIT = new ProcessPriority(15);

    public ProcessPriority(int priority) {
        super(priority);
    }
}
