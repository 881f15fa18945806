/*
 * Converts color spaces in both directions between the app's c_2 type and Android's ColorSpace.
 * Each direction first matches the sixteen named platform spaces against e_2 constants. It then
 * rebuilds other RGB spaces field by field and falls back to sRGB for anything else. The two
 * methods share no state. Transfer parameters are reordered between the platform's a-to-g order
 * and the argument order used on the model side.
 */
package app.colorspace

import a1.c_2
import a1.e_2
import a1.r_2
import a1.s_2
import a1.t_2
import android.graphics.ColorSpace

/**
 * Bidirectional mapper between [c_2] color spaces
 * and [android.graphics.ColorSpace] (Android-specific).
 */
object ColorSpaceMapper {

    /**
     * Converts a [c_2] to a platform [android.graphics.ColorSpace].
     *
     * For named color spaces (sRGB, BT.2020, etc.), returns the platform's
     * built-in instance. For other RGB color spaces, constructs a new
     * [android.graphics.ColorSpace.Rgb] from the model's data.
     */
    fun toPlatformColorSpace(colorSpace: c_2): ColorSpace {
        // Named constants are tested by equality before the is r_2 branch. Any value equal to one
        // of them gets the platform's shared built-in instance instead of a newly built Rgb.
        return when (colorSpace) {
            e_2.c -> ColorSpace.get(ColorSpace.Named.SRGB)
            e_2.e -> ColorSpace.get(ColorSpace.Named.EXTENDED_SRGB)
            e_2.f -> ColorSpace.get(ColorSpace.Named.LINEAR_EXTENDED_SRGB)
            e_2.d -> ColorSpace.get(ColorSpace.Named.LINEAR_SRGB)
            e_2.g -> ColorSpace.get(ColorSpace.Named.BT709)
            e_2.h -> ColorSpace.get(ColorSpace.Named.BT2020)
            e_2.i -> ColorSpace.get(ColorSpace.Named.DCI_P3)
            e_2.j -> ColorSpace.get(ColorSpace.Named.DISPLAY_P3)
            e_2.k -> ColorSpace.get(ColorSpace.Named.NTSC_1953)
            e_2.l -> ColorSpace.get(ColorSpace.Named.SMPTE_C)
            e_2.m -> ColorSpace.get(ColorSpace.Named.ADOBE_RGB)
            e_2.n -> ColorSpace.get(ColorSpace.Named.PRO_PHOTO_RGB)
            e_2.o -> ColorSpace.get(ColorSpace.Named.ACES)
            e_2.p -> ColorSpace.get(ColorSpace.Named.ACESCG)
            e_2.q -> ColorSpace.get(ColorSpace.Named.CIE_XYZ)
            e_2.r -> ColorSpace.get(ColorSpace.Named.CIE_LAB)
            is r_2 -> {
                val whitePoint = colorSpace.d.a()
                // Transfer parameters exist only when g is non-null. Model fields b, c, d, e, f
                // and g feed the platform's a to f, and model field a becomes the platform's g.
                val transferParameters = colorSpace.g?.let {
                    ColorSpace.Rgb.TransferParameters(
                        it.b, it.c, it.d,
                        it.e, it.f, it.g,
                        it.a)
                }
                // With parameters, the platform derives both transfer functions from them.
                // Otherwise the model's own functions l and o are wrapped, tagged 0 and 1, and
                // passed as OETF and EOTF together with the value range from e to f.
                if (transferParameters != null) {
                    ColorSpace.Rgb(
                        colorSpace.a,
                        colorSpace.h,
                        whitePoint,
                        transferParameters,
                    )
                } else {
                    val oetf = TransferFunctionAdapter(0, colorSpace.l)
                    val eotf = TransferFunctionAdapter(1, colorSpace.o)
                    ColorSpace.Rgb(
                        colorSpace.a,
                        colorSpace.h,
                        whitePoint,
                        oetf,
                        eotf,
                        colorSpace.e,
                        colorSpace.f,
                    )
                }
            }
            else -> {
                // Neither a named nor an RGB color space: fall back to sRGB
                ColorSpace.get(ColorSpace.Named.SRGB)
            }
        }
    }

    /**
     * Converts a platform [android.graphics.ColorSpace] to a [c_2].
     *
     * Returns the named color space for recognized platform ColorSpace instances.
     * For other RGB color spaces, maps the Rgb parameters to an [r_2].
     * Unknown types fall back to sRGB.
     */
    fun fromPlatformColorSpace(space: ColorSpace): c_2 {
        // Named spaces are recognized by id, relying on each built-in platform space having an id
        // equal to its Named ordinal. Any other id falls through to the Rgb check.
        return when {
            space.id == ColorSpace.Named.SRGB.ordinal -> e_2.c
            space.id == ColorSpace.Named.EXTENDED_SRGB.ordinal -> e_2.e
            space.id == ColorSpace.Named.LINEAR_EXTENDED_SRGB.ordinal -> e_2.f
            space.id == ColorSpace.Named.LINEAR_SRGB.ordinal -> e_2.d
            space.id == ColorSpace.Named.BT709.ordinal -> e_2.g
            space.id == ColorSpace.Named.BT2020.ordinal -> e_2.h
            space.id == ColorSpace.Named.DCI_P3.ordinal -> e_2.i
            space.id == ColorSpace.Named.DISPLAY_P3.ordinal -> e_2.j
            space.id == ColorSpace.Named.NTSC_1953.ordinal -> e_2.k
            space.id == ColorSpace.Named.SMPTE_C.ordinal -> e_2.l
            space.id == ColorSpace.Named.ADOBE_RGB.ordinal -> e_2.m
            space.id == ColorSpace.Named.PRO_PHOTO_RGB.ordinal -> e_2.n
            space.id == ColorSpace.Named.ACES.ordinal -> e_2.o
            space.id == ColorSpace.Named.ACESCG.ordinal -> e_2.p
            space.id == ColorSpace.Named.CIE_XYZ.ordinal -> e_2.q
            space.id == ColorSpace.Named.CIE_LAB.ordinal -> e_2.r
            space is ColorSpace.Rgb -> {
                val rgb = space as ColorSpace.Rgb
                // transferParameters is null for spaces whose transfer functions are not
                // parametric, and in that case the ninth r_2 argument is null.
                val chroma = rgb.transferParameters
                val wpX: Float
                val wpY: Float
                val wp = rgb.whitePoint
                // A three-element white point is treated as XYZ and projected to chromaticity. For
                // D65 XYZ (0.9505, 1.0, 1.089) the sum is 3.0395, giving x ≈ 0.3127 and y ≈
                // 0.3290. A two-element white point is used as x and y directly.
                if (wp.size == 3) {
                    // XYZ -> xy
                    val s = wp[0] + wp[1] + wp[2]
                    wpX = wp[0] / s
                    wpY = wp[1] / s
                } else {
                    wpX = wp[0]
                    wpY = wp[1]
                }
                // The adapters wrap the platform space with index 0 and 1 for its two transfer
                // functions, and the value range is read from component 0 only.
                r_2(
                    rgb.name,
                    rgb.primaries,
                    t_2(wpX, wpY),
                    rgb.transform,
                    ColorSpaceFunctionAdapter(space, 0),
                    ColorSpaceFunctionAdapter(space, 1),
                    space.getMinValue(0),
                    space.getMaxValue(0),
                    chroma?.let {
                        // Platform parameter g is passed first, followed by a through f.
                        s_2(
                            it.g,
                            it.a, it.b,
                            it.c, it.d, it.e,
                            it.f,
                        )
                    },
                    rgb.id,
                )
            }
            else -> {
                // Fallback for types we can't map: assume sRGB
                e_2.c
            }
        }
    }
}
