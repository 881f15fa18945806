/*
 * Acts as a parameterless action whose effect depends on kind. Kind 0 treats target as a
 * HomeViewModel and starts a ProbeRefresh with flag through c0_2.r. Any other kind treats target
 * as a one-argument callback and calls it with the negated flag. Both paths return z_2.a.
 */
package app.speedtest;

import androidx.lifecycle.p0_2;

import x7.c0_2;

import y6.z_2;

public final class ToggleAction implements l7.a_2 {
    // 0: refresh the probe unless one is running, otherwise: invoke the callback with the inverted flag
    public final int kind;
    public final boolean flag;
    public final Object target;

    public ToggleAction(int kind, Object target, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                HomeViewModel homeViewModel = (HomeViewModel) this.target;
                // A new refresh is started only when the probe's busy value reads false, so no
                // second refresh is launched while one is running.
                if (!((Boolean) homeViewModel.probe.label.busy.getValue()).booleanValue()) {
                    c0_2.r(p0_2.i(homeViewModel), null, 0, new ProbeRefresh(homeViewModel, this.flag, null, 0), 3);
                }
                return z_2.a;
            default:
                l7.c_2 callback = (l7.c_2) this.target;
                callback.invoke(!this.flag);
                return z_2.a;
        }
    }
}
