package app.ui;

import a.a_2;
import a2.l0_2;
import f2.u_2;

public abstract class LabelTextStyles {

    static {
        new l0_2(0L, a_2.c0(88), u_2.l, AppTypography.interFontFamily, a_2.a0(-0.05d), 0, a_2.c0(81), 16645977);
    }

    public static final float baseSize = 56.0F;

    /**
     * Derived labels copy a TextStyles base through l0_2.a, changing only the second and seventh
     * arguments and always passing 16646141 last.
     */
    public static final l0_2 tinyLabel = l0_2.a(TextStyles.bodyMediumStyle, 0, a_2.c0(16), null, null, 0, a_2.c0(20), null, 16646141);

    public static final l0_2 smallLabel = l0_2.a(TextStyles.hintStyle, 0L, a_2.c0(13), null, null, 0, a_2.c0(18), null, 16646141);

    public static final l0_2 mediumLabel = l0_2.a(TextStyles.linkStyle, 0, a_2.c0(24), null, null, 0, a_2.c0(28), null, 16646141);

    public static final l0_2 largeLabel = l0_2.a(TextStyles.titleStyle, 0, a_2.c0(40), null, null, 0, a_2.c0(44), null, 16646141);

    public static final l0_2 headerLabel = l0_2.a(TextStyles.bodyStyle, 0, a_2.c0(17), null, null, 0, a_2.c0(22), null, 16646141);

    /**
     * This is the same instance as bodyStyle, not a copy; primaryLabel likewise is buttonStyle
     * itself.
     */
    public static final l0_2 subheaderLabel = TextStyles.bodyStyle;

    public static final l0_2 captionLabel = l0_2.a(TextStyles.hintStyle, 0, a_2.c0(13), null, null, 0, a_2.c0(18), null, 16646141);

    /**
     * Static fields initialize in textual order. subheaderLabel must stay above this line, or
     * valueLabel would be derived from null.
     */
    public static final l0_2 valueLabel = l0_2.a(subheaderLabel, 0, a_2.c0(20), null, null, 0, a_2.c0(28), null, 16646141);

    public static final l0_2 statusLabel = l0_2.a(TextStyles.titleStyle, 0, a_2.c0(64), null, null, 0, a_2.c0(70), null, 16646141);

    public static final l0_2 hintLabel = l0_2.a(TextStyles.captionStyle, 0, a_2.c0(24), null, null, 0, a_2.c0(30), null, 16646141);

    public static final l0_2 primaryLabel = TextStyles.buttonStyle;

    public static final l0_2 footerLabel = l0_2.a(TextStyles.hintStyle, 0, a_2.c0(20), null, null, 0, a_2.c0(26), null, 16646141);
}
