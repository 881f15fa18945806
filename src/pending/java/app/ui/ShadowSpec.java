package app.ui;

import j.a0_2;
import app.units.e_2;
import app.ui2.a_2;
import app.colorspace.v_2;

/**
 * Immutable shadow value. Two specs built from the same offsetY, blur and color are equal and
 * interchangeable.
 */
public final class ShadowSpec {

    public final float offsetY;
    public final float blur;
    public final long color;

    public ShadowSpec(float offsetY, float blur, long color) {
        this.offsetY = offsetY;
        this.blur = blur;
        this.color = color;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ShadowSpec)) return false;
        ShadowSpec shadowSpec = (ShadowSpec) other;
        // Floats are compared through e_2.a and colors through v_2.c rather than ==.
        return e_2.a(offsetY, shadowSpec.offsetY) && e_2.a(blur, shadowSpec.blur) && v_2.c(color, shadowSpec.color);
    }

    @Override
    public final int hashCode() {
        // Hashes exactly the three fields equals compares; a new field must be added to both
        // methods.
        int hash = a0_2.a(blur, Float.hashCode(this.offsetY) * 31, 31);
        int ignored = v_2.h;
        return Long.hashCode(color) + hash;
    }

    @Override
    public final String toString() {
        return a_2.q(a_2.s("PVShadowSpec(offsetY=", e_2.b(this.offsetY), ", blur=", e_2.b(this.blur), ", color="), v_2.i(this.color), ")");
    }
}
