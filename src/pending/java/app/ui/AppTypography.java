package app.ui;

import com.quavilia.flutter.app.R;

import f2.z_2;

import app.account.LazyValueFactory;
import app.session.SettingsRowContent;
import g0.p2_2;
import g0.q1_2;

public abstract class AppTypography {

    public static final f2.m_2 interFontFamily = new f2.m_2(z6.k_2.j(new z_2[]{
        j1.c_2.g(R.font.inter_regular, f2.u_2.h),
        j1.c_2.g(R.font.inter_medium, f2.u_2.i),
        j1.c_2.g(R.font.inter_semibold, f2.u_2.j_3),
        j1.c_2.g(R.font.inter_bold, f2.u_2.k),
        j1.c_2.g(R.font.inter_extrabold, f2.u_2.l)
    }));

    /**
     * Only regular and medium weights are listed, and the mono styles in TextStyles use only those
     * two weights.
     */
    public static final f2.m_2 monoFontFamily = new f2.m_2(z6.k_2.j(new z_2[]{
        j1.c_2.g(R.font.jetbrains_mono_regular, f2.u_2.h),
        j1.c_2.g(R.font.jetbrains_mono_medium, f2.u_2.i)
    }));

    public static final p2_2 roundedShape = new p2_2(new LazyValueFactory(8));

    public static final void renderButton(final DisposeResult scope, final AccentColor state, final o0.b_2 onAction, g0.o_2 composer, int i) {
        composer.S(1212672842);
        // The group is skipped only when the masked bits equal 0x92. For example: scope and state
        // both give false (2 | 16 = 0x12), i has 0x80 set and bit 0 clear, and composer.x() is
        // true. onAction adds no bits to this check.
        if (((i | (composer.f(scope) ? 4 : 2) | (composer.f(state) ? 32 : 16)) & 0x93) == 146 && composer.x()) {
            composer.L();
        } else {
            p2_2 ignoredLocal = d0.h_2.a;
            // Arguments are positional, with state.color in the sixth slot; inserting or dropping
            // one shifts every color after it.
            final d0.f_2 progressColors = new d0.f_2(
                    ThemeColors.connectedGreen, ThemeColors.white, f0.a_2.k, f0.a_2.f, f0.a_2.c, state.color, ThemeColors.background, f0.a_2.m, f0.a_2.g, f0.a_2.u, f0.a_2.h, f0.a_2.v, f0.a_2.i, ThemeColors.surfaceDark, ThemeColors.textSecondary, ThemeColors.primaryBlue, ThemeColors.textSecondary, ThemeColors.accentTeal, ThemeColors.successGreen, ThemeColors.connectedGreen, f0.a_2.d, f0.a_2.b, ThemeColors.iconTint, ThemeColors.white, f0.a_2.a, f0.a_2.e, ThemeColors.spacingMedium, f0.a_2.j, f0.a_2.l, f0.a_2.n, f0.a_2.t, f0.a_2.o, f0.a_2.p, f0.a_2.q, f0.a_2.r, f0.a_2.s
            );
            g0.d_2.a(roundedShape.a(new ThemeSettings(scope, state)), o0.g_2.b(-268370294, new SettingsRowContent(4, progressColors, onAction), composer), composer, 56);
        }
        // Registers a restart lambda with index 1, so a re-run calls renderButton again with the
        // same scope, state, action and flags. Nothing is registered when r() returns null.
        q1_2 restartScope = composer.r();
        if (restartScope != null) {
            restartScope.d = new ScreenLambda(scope, state, onAction, i, 1);
        }
    }
}
