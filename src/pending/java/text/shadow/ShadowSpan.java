/*
 * Text span that draws a drop shadow under the characters it covers, with offset, blur radius and
 * color fixed at construction.
 */
package text.shadow;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

public final class ShadowSpan extends CharacterStyle {
    public final int shadowColor;
    public final float dx;
    public final float dy;
    public final float radius;

    /**
     * Note that the color is the last constructor argument, not the first.
     */
    public ShadowSpan(float dx, float dy, float radius, int shadowColor) {
        this.shadowColor = shadowColor;
        this.dx = dx;
        this.dy = dy;
        this.radius = radius;
    }

    @Override
    public final void updateDrawState(TextPaint paint) {
        float dy = this.dy;
        int shadowColor = this.shadowColor;
        // Overwrites any shadow already set on the paint each time the span is applied.
        paint.setShadowLayer(radius, dx, dy, shadowColor);
    }
}
