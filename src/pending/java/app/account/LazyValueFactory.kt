/*
 * Produces initial values on demand for a kind chosen at construction: several kinds wrap a
 * starting value with g0.d_2.J and g0.t0_2.i, while others return constants, fixed objects, a
 * descriptor named kotlin.Unit, or country data built from the platform's ISO country list.
 */
package app.account

import app.ui.screens.ServerFilter
import java.util.Locale
import kotlinx.serialization.descriptors.SerialDescriptor
import l8.s0_2
import navigation.Destination
import app.ui.AccentColor
import app.ui.ThemeStyle
import app.ui.ThemeTokens
import vpn.VpnScreen

class LazyValueFactory(@JvmField val kind: Int) : () -> Any {

    /**
     * The serializer argument is ignored and the instance is fixed to kind 10.
     */
    constructor(serializer: s0_2) : this(10)

    override fun invoke(): Any {
        when (kind) {
            0 -> return g0.d_2.J("", g0.t0_2.i)
            1 -> return g0.d_2.J("", g0.t0_2.i)
            2 -> return g0.d_2.J(ServerFilter.All, g0.t0_2.i)
            3 -> return Unit
            4 -> return g0.d_2.J("", g0.t0_2.i)
            5 -> return g0.d_2.J(false, g0.t0_2.i)
            6 -> return g0.d_2.J(Destination.Home, g0.t0_2.i)
            7 -> return false
            8 -> return ThemeTokens(ThemeStyle.Glass, AccentColor.Frost)
            9 -> return g0.d_2.J(VpnScreen.Home, g0.t0_2.i)
            10 -> {
                val serialKind = j8.j_2.k
                val descriptors = arrayOf<SerialDescriptor>()
                if ("kotlin.Unit".isBlank()) {
                    throw IllegalArgumentException("Blank serial names are prohibited")
                }
                // These checks reject a blank name and the j8.j_2.h kind before the descriptor is
                // built with no element descriptors.
                if (serialKind == j8.j_2.h) {
                    throw IllegalArgumentException("For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead")
                }
                val builder = j8.a_2("kotlin.Unit")
                return j8.g_2("kotlin.Unit", serialKind, builder.b.size, z6.k_2.A(descriptors), builder)
            }
            11 -> return m8.v_2.b
            12 -> return m8.r_2.b
            13 -> return m8.p_2.b
            14 -> return m8.u_2.b
            15 -> return m8.f_2.b
            16 -> return z6.k_2.B(Locale.getISOCountries())
            17 -> return z6.l_2.N(
                Locale.getISOCountries().map { countryCode ->
                    val country = Locale.Builder().setRegion(countryCode).build().getDisplayCountry(Locale.ENGLISH)
                    // Each code becomes a lowercase pair of its English display name and the code
                    // itself; for example, DE becomes germany and de.
                    Pair(country.lowercase(Locale.ROOT), countryCode.lowercase(Locale.ROOT))
                }.filter { (name, code) ->
                    name.isNotBlank() && !name.equals(code, ignoreCase = true)
                },
                d9.h_2(4)
            )
            else -> return Unit
        }
    }
}
