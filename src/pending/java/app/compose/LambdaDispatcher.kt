/*
 * Implements one single-argument function that runs one of many unrelated bodies. The integer kind
 * given at construction picks the body, and the captured value supplies its context. The bodies
 * cover a lifecycle resume effect, a split-tunnel update, serial descriptor building and naming,
 * navigation, JSON for a DNS section and an outbound list, canvas drawing, accessibility
 * descriptions, and element text for collections and maps. invoke casts both captured and p1 to
 * the types the chosen branch expects, so a kind paired with other types fails with
 * ClassCastException. Branches that produce a value return it directly, and the rest fall through
 * to return Unit.
 */
package app.compose

import android.content.Context
import android.content.Intent
import androidx.compose.animation.core.Animatable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.lifecycle.compose.LifecycleResumeEffectScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import app.session.AppListViewModel
import app.ui.AccentColor
import app.ui.ConnectionState
import app.ui.ThemeColors
import app.ui.ThemeStyle
import app.ui3.DataRow
import com.quavilia.android.domain.model.SplitTunnelMode
import kotlinx.coroutines.launch
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.TripleSerializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject

/**
 * Shared single-argument lambda: [kind] selects which body runs against the [captured] value.
 */
@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
class LambdaDispatcher(
    val captured: Any?,
    val kind: Int
) : Function1<Any?, Any> {

    /**
     * Dispatches on kind, and any kind not matched by 0 to 15 goes to the map-entry branch. The
     * only state read across calls is captured.
     */
    override fun invoke(p1: Any?): Any {
        @Suppress("UNCHECKED_CAST")
        when (kind) {
            0 -> {
                val scope = p1 as LifecycleResumeEffectScope
                (captured as HomeViewModel).onResume()
                // The resume effect scope needs a pause-or-dispose result as its last value, so an
                // empty block is registered and its result is returned.
                return scope.onPauseOrDispose { }
            }
            1 -> {
                val viewModel = captured as AppListViewModel
                val mode = p1 as SplitTunnelMode
                viewModel.viewModelScope.launch {
                    // selectedApps is read inside the coroutine, so it holds the state when the
                    // coroutine runs, not when invoke was called.
                    val currentSelectedApps = viewModel.uiState.value.selectedApps
                    viewModel.vpnService.setSplitTunneling(mode, currentSelectedApps)
                }
            }
            2 -> {
                val capturedSerializer = captured as PolymorphicSerializer<*>
                val it = p1 as ClassSerialDescriptorBuilder
                it.element("type", String.serializer().descriptor)
                // The value element is a contextual descriptor named after the base class's simple
                // name. For example, a base class Foo yields
                // "kotlinx.serialization.Polymorphic<Foo>".
                it.element("value", buildSerialDescriptor("kotlinx.serialization.Polymorphic<${capturedSerializer.baseClass.simpleName}>", SerialKind.CONTEXTUAL))
            }
            3 -> (captured as Context).startActivity(p1 as Intent)
            4 -> {
                val navController = captured as NavController
                val route = p1 as String
                // launchSingleTop stops the same route from being stacked again when it is already
                // the top destination.
                navController.navigate(route) { launchSingleTop = true }
            }
            // Joins the element name with its descriptor's serialName. For example, an element
            // "id" described by Int's descriptor gives "id: kotlin.Int".
            5 -> return (captured as SerialDescriptor).let { cap -> cap.getElementName(p1 as Int) + ": " + cap.getElementDescriptor(p1).serialName }
            // Builds the same "name: serialName" text as kind 5, taken from a plugin-generated
            // descriptor.
            6 -> return (captured as PluginGeneratedSerialDescriptor).let { cap -> cap.getElementName(p1 as Int) + ": " + cap.getElementDescriptor(p1).serialName }
            7 -> {
                val serializer = captured as TripleSerializer<*, *, *>
                val it = p1 as ClassSerialDescriptorBuilder
                // The call order fixes the element indices: first is 0, second is 1, third is 2.
                it.element("first", serializer.aSerializer.descriptor)
                it.element("second", serializer.bSerializer.descriptor)
                it.element("third", serializer.cSerializer.descriptor)
            }
            8 -> {
                val secureDnsServers = captured as List<String>
                val it = p1 as JsonObjectBuilder
                // An empty captured list is replaced by four fixed entries. A non-empty list is
                // copied in its own order, duplicates included.
                val serverValues = if (secureDnsServers.isNotEmpty()) {
                    val servers = mutableListOf<JsonPrimitive>()
                    for (server in secureDnsServers) {
                        servers += JsonPrimitive(server)
                    }
                    servers
                } else {
                    listOf(
                        JsonPrimitive("https://1.1.1.1/dns-query"),
                        JsonPrimitive("https://8.8.8.8/dns-query"),
                        JsonPrimitive("1.1.1.1"),
                        JsonPrimitive("1.0.0.1"),
                    )
                }
                it.put("servers", JsonArray(serverValues))
                it.put("queryStrategy", "UseIPv4")
                // The query strategy and fallback flag are written the same way whichever server
                // list was used.
                it.put("disableFallback", false)
            }
            9 -> {
                val dnsObject = captured as JsonObject
                val it = p1 as JsonArrayBuilder
                // Array order is the captured DNS object, then the freedom outbound tagged
                // "direct", then the dns outbound tagged "dns-out".
                it.add(dnsObject)
                it.add(
                    buildJsonObject {
                        put("protocol", "freedom")
                        put("tag", "direct")
                        putJsonObject("settings") { put("domainStrategy", "UseIP") }
                    },
                )
                it.add(
                    buildJsonObject {
                        put("protocol", "dns")
                        put("tag", "dns-out")
                    },
                )
            }
            10 -> {
                val anim = captured as Animatable<Float, *>
                val scope = p1 as DrawScope
                scope.drawRect(color = ThemeColors.connectedGreen)
                // The overlay spans the full height and a width scaled by the animation value,
                // starting at the top-left. For example, a width of 200 with value 0.25 gives a
                // 50-pixel overlay.
                scope.drawRect(color = ThemeColors.white.copy(alpha = 0.2F), size = Size(scope.size.width * (anim.value as Number).toFloat(), scope.size.height))
            }
            11 -> {
                val state = captured as ConnectionState
                val scope = p1 as DrawScope
                // Half the smaller side keeps the circle inside a non-square area, and drawCircle
                // centres it by default.
                val radius = scope.size.minDimension / 2
                if (state == ConnectionState.Connected) {
                    scope.drawCircle(color = (ThemeColors.connectedGreen), radius = radius)
                    // The check is laid out on an 18-unit grid. For a 36-pixel square one unit is
                    // 2, so the points are (10,18), (16,24) and (26,12).
                    val checkUnit = scope.size.minDimension / 18F
                    val checkPath = Path().apply {
                        moveTo(5F * checkUnit, 9F * checkUnit)
                        lineTo(8F * checkUnit, 12F * checkUnit)
                        lineTo(13F * checkUnit, 6F * checkUnit)
                    }
                    scope.drawPath(path = (checkPath), color = (ThemeColors.background), style = (Stroke(width = checkUnit * 2.2F, cap = StrokeCap.Round, join = StrokeJoin.Round)))
                } else {
                    scope.drawCircle(color = (ThemeColors.iconTint), radius = radius)
                    // Any state other than Connected draws an X whose two strokes run from 5.5 to
                    // 12.5 units on the same 18-unit grid, mirrored across the centre.
                    val xUnit = scope.size.minDimension / 18F
                    scope.drawLine(color = (ThemeColors.white), start = Offset(5.5F * xUnit, 5.5F * xUnit), end = Offset(12.5F * xUnit, 12.5F * xUnit), strokeWidth = (xUnit * 2.2F), cap = StrokeCap.Round)
                    scope.drawLine(color = (ThemeColors.white), start = Offset(12.5F * xUnit, 5.5F * xUnit), end = Offset(5.5F * xUnit, 12.5F * xUnit), strokeWidth = (xUnit * 2.2F), cap = StrokeCap.Round)
                }
            }
            12 -> {
                // A null or blank value is spoken as "unknown". For example, label "Server" with
                // value " " gives "Server: unknown".
                val item = captured as DataRow
                (p1 as SemanticsPropertyReceiver).contentDescription = "${item.label}: ${if (item.value.isNullOrBlank()) "unknown" else item.value}"
            }
            13 -> {
                val themeStyle = captured as ThemeStyle
                val semantics = p1 as SemanticsPropertyReceiver
                // Every style other than Glass is described as Signal.
                val styleName = if (themeStyle == ThemeStyle.Glass) "Glass" else "Signal"
                val styleDescription = if (themeStyle == ThemeStyle.Glass) "Calm. One tap to connect." else "Every detail, live. For power users."
                semantics.contentDescription = "$styleName. $styleDescription"
            }
            14 -> {
                val accent = captured as AccentColor
                val semantics = p1 as SemanticsPropertyReceiver
                // The description is the accent's name followed by " accent".
                semantics.contentDescription = "${accent.name} accent"
            }
            // The identity check against the captured collection stops a collection that contains
            // itself from being printed recursively.
            15 -> return (captured as AbstractCollection<*>).let { marker -> if (p1 === marker) "(this Collection)" else p1.toString() }
            else -> return (captured as AbstractMap<*, *>).let { marker ->
                val entry = p1 as Map.Entry<*, *>
                // Keys and values are each compared by identity with the captured map. An entry
                // holding the map itself prints "(this Map)" instead of recursing.
                val leftSide = if (entry.key === marker) "(this Map)" else entry.key.toString()
                val rightSide = if (entry.value === marker) "(this Map)" else entry.value.toString()
                "$leftSide=$rightSide"
            }
        }
        // Kinds 1 to 4 and 7 to 14 end here after their side effects.
        return Unit
    }
}
