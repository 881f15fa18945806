/*
 * Holds a density and a font scale and converts packed Sp values through converter. E checks the
 * unit tag before calling converter.b, and t packs the result of converter.a with the Sp tag.
 */
package app.units

class DensityWithConverter(
    val density: Float,
    val fontScale: Float,
    val converter: n2.a_2
) : b_2 {
    override fun a(): Float = density

    override fun o(): Float = fontScale

    // 4294967296L is the packed Sp unit type
    override fun E(packedValue: Long): Float {
        // check throws IllegalStateException when the packed unit is anything other than Sp.
        check(n_2.a(m_2.b(packedValue), 4294967296L)) { "Only Sp can convert to Px" }
        return converter.b(m_2.c(packedValue))
    }

    override fun t(value: Float): Long {
        return a.a_2.i0(converter.a(value), 4294967296L)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DensityWithConverter) return false

        // Float.compareTo treats NaN as equal to itself and keeps 0.0 apart from -0.0, which
        // matches the Float.hashCode used below.
        if (density.compareTo(other.density) != 0) return false
        if (fontScale.compareTo(other.fontScale) != 0) return false
        if (converter != other.converter) return false

        return true
    }

    override fun hashCode(): Int {
        var result = density.hashCode()
        result = 31 * result + fontScale.hashCode()
        result = 31 * result + converter.hashCode()
        return result
    }

    override fun toString(): String {
        return "DensityWithConverter(" +
            "density=$density, " +
            "fontScale=$fontScale, " +
            "converter=$converter" +
            ")"
    }
}
