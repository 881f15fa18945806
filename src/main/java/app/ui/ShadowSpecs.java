package app.ui;


public abstract class ShadowSpecs {

    /**
     * This color literal exceeds the int range, hence the long argb; smallShadow's fits in an int.
     */
    public static final ShadowSpec largeShadow = new ShadowSpec(12, 40, ThemeValues.argb(2148800544L));
    public static final ShadowSpec smallShadow = new ShadowSpec(8, 24, ThemeValues.argb(1498773408));

    /** The shadow under the glass tab bar. */
    public static final ShadowSpec bar = largeShadow;
}
