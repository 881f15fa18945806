/*
 * Component that keeps the application component and a parent RetainedComponent. Its buildMetadata
 * method fills a builder presized to 12 and wraps the resulting immutable map in a v6.b_2.
 */
package app.di;

import w4.u_2;

/**
 * Component that builds the immutable map of keys, all mapped to true.
 */
public final class MetadataComponent implements y5.b_2, r6.a_2, r6.g_2, u6.a_2 {

    public final AppComponent component;
    public final RetainedComponent parent;

    public MetadataComponent(AppComponent component, RetainedComponent parent) {
        this.component = component;
        this.parent = parent;
    }

    public final v6.b_2 buildMetadata() {
        x8.l_2.g(12, "expectedSize");

        b0.l_2 builder = new b0.l_2(12);
        // One Boolean true is used as the value for every key.
        Boolean mandatory = true;

        builder.f("a6.r", mandatory);
        builder.f("b6.s", mandatory);
        builder.f("i6.c", mandatory);
        builder.f("j6.a0", mandatory);
        builder.f("i6.e", mandatory);
        builder.f("d6.m0", mandatory);
        builder.f("e6.h", mandatory);
        builder.f("f6.l", mandatory);
        builder.f("g6.b0", mandatory);
        builder.f("h6.o", mandatory);
        builder.f("i6.l", mandatory);
        builder.f("g6.f0", mandatory);

        // builder.a() produces the u_2 map that v6.b_2 wraps.
        u_2 immutable = builder.a();
        return new v6.b_2(immutable);
    }
}
