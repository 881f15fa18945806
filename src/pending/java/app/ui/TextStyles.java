package app.ui;

import a.a_2;
import a2.l0_2;
import f2.u_2;

/**
 * TextStyles reads AppTypography's font families during its own static initialization.
 * AppTypography's static fields must not refer back to TextStyles, or they may be read while still
 * null.
 */
public abstract class TextStyles {

    /**
     * The trailing int follows which arguments are left at 0. It is 16645977 where an a_2.a0 value
     * is passed, 16646105 for Inter styles without one, and 16646041 for mono styles without one.
     * Keep this pairing when editing.
     */
    public static final l0_2 headlineStyle = new l0_2(0, a_2.c0(76), u_2.l, AppTypography.interFontFamily, a_2.a0(-0.05d), 0, a_2.c0(72), 16645977);

    public static final l0_2 titleStyle = new l0_2(0, a_2.c0(32), u_2.l, AppTypography.interFontFamily, a_2.a0(-0.03d), 0, a_2.c0(35), 16645977);

    public static final l0_2 subtitleStyle = new l0_2(0, a_2.c0(22), u_2.k, AppTypography.interFontFamily, a_2.a0(-0.02d), 0, a_2.c0(26), 16645977);

    public static final l0_2 captionStyle = new l0_2(0, a_2.c0(17), u_2.j_3, AppTypography.interFontFamily, a_2.a0(-0.01d), 0, a_2.c0(22), 16645977);

    public static final l0_2 bodyStyle = new l0_2(0, a_2.c0(15), u_2.h, AppTypography.interFontFamily, 0, 0, a_2.c0(22), 16646105);

    public static final l0_2 bodyMediumStyle = new l0_2(0, a_2.c0(15), u_2.j_3, AppTypography.interFontFamily, 0, 0, a_2.c0(20), 16646105);

    public static final l0_2 bodyLargeStyle = new l0_2(0, a_2.c0(13), u_2.h, AppTypography.interFontFamily, 0, 0, a_2.c0(18), 16646105);

    public static final l0_2 labelStyle = new l0_2(0, a_2.c0(12), u_2.h, AppTypography.interFontFamily, 0, 0, a_2.c0(16), 16646105);

    public static final l0_2 smallLabelStyle = new l0_2(0, a_2.c0(11), u_2.i, AppTypography.interFontFamily, 0, 0, a_2.c0(14), 16646105);

    public static final l0_2 buttonStyle = new l0_2(0, a_2.c0(10), u_2.j_3, AppTypography.interFontFamily, 0, 0, a_2.c0(12), 16646105);

    /**
     * linkStyle, hintStyle and footnoteStyle are the only styles that use monoFontFamily.
     */
    public static final l0_2 linkStyle = new l0_2(0, a_2.c0(20), u_2.i, AppTypography.monoFontFamily, 0, 0, a_2.c0(24), 16646041);

    public static final l0_2 hintStyle = new l0_2(0, a_2.c0(12), u_2.h, AppTypography.monoFontFamily, 0, 0, a_2.c0(17), 16646041);

    public static final l0_2 footnoteStyle = new l0_2(0, a_2.c0(11), u_2.h, AppTypography.monoFontFamily, a_2.a0(0.08d), 0, a_2.c0(14), 16645977);
}
