package app.ui;

import app.colorspace.q_2;

public abstract class ShadowSpecs {

    /**
     * This color literal exceeds the int range, hence q_2.d; smallShadow's fits in q_2.c.
     */
    public static final ShadowSpec largeShadow = new ShadowSpec(12, 40, q_2.d(2148800544L));
    public static final ShadowSpec smallShadow = new ShadowSpec(8, 24, q_2.c(1498773408));
}
