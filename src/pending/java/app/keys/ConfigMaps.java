/*
 * Holds four maps taken from a builder, each copied into a new HashMap, so later changes to the
 * builder's maps do not show here.
 */
package app.keys;

import java.util.HashMap;

public final class ConfigMaps {
    public final HashMap providers;
    public final HashMap factories;
    public final HashMap scopes;
    public final HashMap qualifiers;

    public ConfigMaps(e3.l_2 builder) {
        this.providers = new HashMap((HashMap) builder.a);
        this.factories = new HashMap((HashMap) builder.b);
        this.scopes = new HashMap((HashMap) builder.c);
        this.qualifiers = new HashMap((HashMap) builder.d);
    }
}
