/*
 * Abstract Descriptor subtype whose constructor only forwards the priority.
 */
package app.vpn.priority;

import app.util.descriptors.Descriptor;

public abstract class BasePriority extends Descriptor {
    public BasePriority(int priority) {
        super(priority);
    }
}
