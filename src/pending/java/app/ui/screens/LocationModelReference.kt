/*
 * Holds the selected and connected ids, four state values and a kind, and when invoked with a
 * ServerInfo passes them all to locationRowModel, so one stored instance can turn any server into
 * its row model.
 */
package app.ui.screens

import com.quavilia.android.domain.model.ServerInfo
import g0.o2
import g0.z0_2

class LocationModelReference(
    @JvmField val selectedId: String,
    @JvmField val connectedId: String,
    @JvmField val selectedState: o2,
    @JvmField val stateHolder: z0_2,
    @JvmField val pingState: o2,
    @JvmField val favouriteState: o2,
    @JvmField val kind: Int,
) : kotlin.jvm.internal.j_2(
    1,
    kotlin.jvm.internal.k_2::class.java,
    "model",
    "LocationsScreen_TDGSqEk\$model(Ljava/lang/String;Ljava/lang/String;Landroidx/compose/runtime/State;Landroidx/compose/runtime/State;Landroidx/compose/runtime/State;Landroidx/compose/runtime/State;Lcom/quavilia/android/domain/model/ServerInfo;)Lcom/quavilia/android/ui/design/LocationRowModel;",
    0
), l7.c_2 {

    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                // The cast fails with an exception when arg is not a ServerInfo, and a null arg
                // fails too because the target type is non-null.
                val info = arg as ServerInfo
                return locationRowModel(selectedId, connectedId, selectedState, stateHolder, pingState, favouriteState, info)
            }
            else -> {
                val info = arg as ServerInfo
                return locationRowModel(selectedId, connectedId, selectedState, stateHolder, pingState, favouriteState, info)
            }
        }
    }
}
