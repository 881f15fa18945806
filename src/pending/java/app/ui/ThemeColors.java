package app.ui;

import app.colorspace.q_2;

/**
 * Shared theme constants. Some share a literal: background with surfaceDark, hintText with
 * textPrimary, pressedTint with errorRed. Editing one leaves its twin unchanged.
 */
public abstract class ThemeColors {

    public static final int unset = 0;

    /**
     * Literals above Integer.MAX_VALUE need the long overload q_2.d. The q_2.c constants pass
     * literals that fit in an int, so keep each constant's factory matched to its literal's range.
     */
    public static final long surfaceDark = q_2.d(4281218112L);

    public static final long surfaceLight = q_2.d(4280954682L);

    public static final long primaryBlue = q_2.d(4282073682L);

    public static final long accentTeal = q_2.d(4282600542L);

    public static final long disabledGray = q_2.d(3946529362L);

    static {
        q_2.d(2568230944L);
    }

    public static final long borderGray = q_2.d(4281481799L);

    public static final long dividerGray = q_2.d(4282602861L);

    public static final long spacingSmall = q_2.c(349757161);

    public static final long spacingMedium = q_2.c(618192617);

    public static final long spacingLarge = q_2.c(953736937);

    public static final long textPrimary = q_2.d(4287152336L);

    public static final long textSecondary = q_2.d(4293718004L);

    public static final long textMuted = q_2.d(4292402921L);

    public static final long successGreen = q_2.d(4290298062L);

    public static final long warningYellow = q_2.d(4287074981L);

    public static final long white = q_2.d(4294967295L);

    public static final long background = q_2.d(4281218112L);

    public static final long cardBackground = q_2.d(4293238950L);

    public static final long connectedGreen = q_2.d(4283791264L);

    public static final long connectingAmber = q_2.d(4283198612L);

    public static final long disconnectedRed = q_2.d(4289024602L);

    public static final long errorRed = q_2.d(4288921228L);

    public static final long overlayWhite = q_2.d(4293643147L);

    public static final long iconTint = q_2.d(4290732394L);

    public static final long hintText = q_2.d(4287152336L);

    public static final long radiusSmall = q_2.c(530824844);

    public static final long radiusMedium = q_2.c(535546763);

    public static final long radiusLarge = q_2.c(650076522);

    public static final long highlight = q_2.d(4290023085L);

    public static final long pressedTint = q_2.d(4288921228L);

    public static final long outline = q_2.d(4283192938L);

    static {
        q_2.c(450420457);
    }
}
