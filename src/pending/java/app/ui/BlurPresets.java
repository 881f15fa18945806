/*
 * Holds two preset objects, each built from three float arguments.
 */
package app.ui;

public abstract class BlurPresets {

    public static final m.t_2 lightBlur = new m.t_2(0.2f, 0.8f, 0.2f);

    public static final m.t_2 heavyBlur = new m.t_2(0.34f, 1.3f, 0.64f);
}
