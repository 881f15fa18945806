/*
 * Abstract Descriptor subtype that passes its priority straight to Descriptor; StoragePriority
 * extends it.
 */
package app.vpn.priority;

import app.util.descriptors.Descriptor;

public abstract class TimerPriority extends Descriptor {
    public TimerPriority(int priority) {
        super(priority);
    }
}
