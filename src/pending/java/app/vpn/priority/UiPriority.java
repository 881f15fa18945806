/*
 * Direct Descriptor subtype with two shared constants, PRIMARY and SECONDARY, both built with 15.
 */
package app.vpn.priority;

import app.util.descriptors.Descriptor;

public final class UiPriority extends Descriptor {
    public static final UiPriority PRIMARY = new UiPriority(15);
    public static final UiPriority SECONDARY = new UiPriority(15);

    public UiPriority(int priority) {
        super(priority);
    }
}
