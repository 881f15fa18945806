/*
 * Abstract Descriptor subtype that passes its priority straight to Descriptor; NetworkPriority
 * extends it.
 */
package app.vpn.priority;

import app.util.descriptors.Descriptor;

public abstract class ServicePriority extends Descriptor {
    public ServicePriority(int priority) {
        super(priority);
    }
}
