/*
 * Value type for a drop shadow made of a vertical offset, a blur radius and a color, compared,
 * hashed and printed field by field.
 */
package app.ui;

import androidx.compose.ui.graphics.Color;

public final class ShadowSpec {

    public final float offsetY;
    public final float blur;
    public final Color color;

    public ShadowSpec(float offsetY, float blur, Color color) {
        this.offsetY = offsetY;
        this.blur = blur;
        this.color = color;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ShadowSpec)) return false;
        ShadowSpec shadowSpec = (ShadowSpec) other;
        // Floats are compared through Float.compare and colors through equals rather than ==.
        return Float.compare(offsetY, shadowSpec.offsetY) == 0 && Float.compare(blur, shadowSpec.blur) == 0 && color.equals(shadowSpec.color);
    }

    @Override
    public final int hashCode() {
        // Mixes the fields as (Float.hashCode(offsetY) × 31 + Float.hashCode(blur)) × 31 + color
        // hash, so specs equal under equals hash alike.
        int hash = (Float.hashCode(this.offsetY) * 31 + Float.hashCode(blur)) * 31;
        return color.hashCode() + hash;
    }

    @Override
    public final String toString() {
        // Appends .dp after the float text, so an offsetY of 12 prints as 12.0.dp.
        return "PVShadowSpec(offsetY=" + this.offsetY + ".dp, blur=" + this.blur + ".dp, color=" + this.color + ")";
    }
}
