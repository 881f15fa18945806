/*
 * Draws a 20-unit phone-check icon tinted with the current theme's icon color, as a stateless
 * composable callback shared through a single instance.
 */
package app.compose;

import com.quavilia.flutter.app.R;

import core.UnitValue;

import functions.SuspendFunction2;

import app.ui3.InfoIcon;

import runtime.Composer;

import app.ui.AppTypography;
import app.ui.ThemeTokens;

public final class PhoneCheckIconContent implements SuspendFunction2 {
    /**
     * Holds no state, so this one instance serves every caller.
     */
    public static final PhoneCheckIconContent INSTANCE = new PhoneCheckIconContent();

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        Composer composer = (Composer) composerObject;
        // Skips drawing when the low two bits of the changed value equal 2 and the composer can
        // skip.
        if ((((Number) changedObject).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // The tint is read from theme tokens at draw time, so it follows theme changes, unlike
            // the fixed color in LockIconContent.
            InfoIcon.Render(R.drawable.pv_ic_phone_check, null, ((ThemeTokens) composer.consume(AppTypography.LocalThemeTokens)).colors.iconColor, 20, null, composer, 3078, 18);
        }
        return UnitValue.INSTANCE;
    }
}
