/*
 * Draws a 20-unit security-lock icon in a color fixed at construction, as a two-argument
 * composable callback.
 */
package app.compose;

import com.quavilia.flutter.app.R;

import core.UnitValue;

import functions.SuspendFunction2;

import app.ui3.InfoIcon;

import runtime.Composer;

public final class LockIconContent implements SuspendFunction2 {
    public final long color;

    public LockIconContent(long color) {
        this.color = color;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        Composer composer = (Composer) composerObject;
        // When the low two bits of the changed value equal 2 and the composer reports it may skip,
        // the icon is not drawn and the composer jumps to the group end.
        if ((((Number) changedObject).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // The stored color is passed directly, so it does not follow theme changes.
            InfoIcon.Render(R.drawable.pv_ic_security_lock, null, color, 20, null, composer, 3072, 18);
        }
        return UnitValue.INSTANCE;
    }
}
