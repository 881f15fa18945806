/*
 * Packs many unrelated one-argument callbacks into one function type. The constructor fixes a
 * target object and a kind code, and each invoke casts both the target and the argument to the
 * types that kind needs before running that kind's branch. The branches draw an owned layer,
 * detach weak references, map navigation entries, restore navigation state from a Bundle, copy
 * graphics-layer properties, apply clamped float deltas and cancel or resume work. No state is
 * kept between calls beyond the two constructor values, so one instance always runs the same
 * branch.
 */
package app.navigation.state

import android.content.Context
import android.os.Bundle
import android.os.CancellationSignal
import androidx.compose.ui.draw.ShadowGraphicsLayerElement
import kotlin.jvm.internal.Lambda

/**
 * kind must match the runtime type of target. A mismatched pair fails with ClassCastException on
 * the first invoke, not at construction.
 */
class CallbackAdapter(@JvmField val target: Any, @JvmField val kind: Int)
    : Lambda<Any?>(1), (Any?) -> Any? {

    /**
     * args is ignored here: the navigator becomes the target and kind 5 is fixed.
     */
    constructor(navigator: u3.q0_2, args: u3.f0_2) : this(navigator, 5)

    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            0 -> {
                val drawScope = arg as b1.d_2
                val layer = target as OwnedLayer
                val canvas = drawScope.z().q()
                val drawBlock = layer.drawBlock
                // A missing drawBlock makes this branch a no-op that still returns Unit.
                if (drawBlock != null) {
                    drawBlock.invoke(canvas, drawScope.z().b as c1.b_2)
                }
                Unit
            }
            1 -> {
                val reference = arg as g2.p_2
                val pending = reference.b
                // Any pending b is handed to a once and then cleared, so a second invoke with the
                // same reference does not repeat it.
                if (pending != null) {
                    reference.a(pending)
                    reference.b = null
                }
                val registry = target as WeakReferenceRegistry
                val references = registry.references
                val size = references.f
                // Linear search for the reference in the vector's backing array
                var index = -1
                // Only the first f slots of d are searched, because d may be longer than the live
                // count. A reference that is not found leaves the vector unchanged.
                if (size > 0) {
                    val items = references.d
                    var i = 0
                    do {
                        if (items[i] == reference) {
                            index = i
                            break
                        }
                    } while (++i < size)
                }
                if (index >= 0) {
                    references.o(index)
                }
                // onEmpty runs whenever l() reports true after this call, even if nothing was
                // removed.
                if (references.l()) {
                    registry.onEmpty.invoke()
                }
                Unit
            }
            2 -> {
                val canvas = arg as z0.s_2
                // The cast is unchecked, and the second argument is always null.
                val block = target as (Any?, Any?) -> Any?
                block.invoke(canvas, null)

                Unit
            }
            3 -> {
                arg as g0.g0_2
                // Kinds 3 and 4 use arg only for its cast and return the result of b0.f0_2, built
                // with 7 or 9.
                b0.f0_2(target as t.p_2, 7)
            }
            4 -> {
                arg as g0.g0_2
                b0.f0_2(target as t.u_2, 9)
            }
            5 -> {
                val entry = arg as u3.l_2
                val navigator = target as u3.q0_2
                val destination = entry.e
                // The result is null when the entry has no destination or c maps it to null, the
                // same entry when c returns the identical destination, and otherwise a new entry
                // built with arguments from entry.a(). The result of the first a() call is
                // discarded.
                if (destination != null) {
                    entry.a()
                    val newDestination = navigator.c(destination)
                    if (newDestination != null) {
                        if (newDestination == destination) {
                            return entry
                        }
                        val state = navigator.b()
                        val args = newDestination.e(entry.a())
                        val controller = state.h
                        return com.quavilia.android.service.EngineFactory.createBackStackEntry(controller.a, newDestination, args, controller.h(), controller.p)
                    }
                }
                null
            }
            6 -> {
                val bundle = arg as Bundle?
                val controller = t2.c_2.v(target as Context)
                val backStackStates = controller.n
                // A null bundle returns the controller untouched and leaves n uncleared.
                if (bundle != null) {
                    bundle.setClassLoader(controller.a.classLoader)
                    controller.d = bundle.getBundle("android-support-nav:controller:navigatorState")
                    controller.e = bundle.getParcelableArray("android-support-nav:controller:backStack")
                    backStackStates.clear()
                    val destIds = bundle.getIntArray("android-support-nav:controller:backStackDestIds")
                    val ids = bundle.getStringArrayList("android-support-nav:controller:backStackIds")
                    // The i-th destination id is stored with the i-th string. Both arrays must be
                    // present, and a string list shorter than the id array makes get throw.
                    if (destIds != null && ids != null) {
                        var position = 0
                        for (destId in destIds) {
                            controller.m.put(destId, ids.get(position))
                            position++
                        }
                    }
                    val stateIds = bundle.getStringArrayList("android-support-nav:controller:backStackStates")
                    if (stateIds != null) {
                        val count = stateIds.size
                        var i = 0
                        // Each id names its own parcelable array under the prefixed key. Ids whose
                        // array is missing are skipped, and the elements are cast to u3.m_2 and
                        // kept in their stored order.
                        while (i < count) {
                            val id = stateIds.get(i)
                            i++
                            val parcelables = bundle.getParcelableArray(
                                "android-support-nav:controller:backStackStates:" + id
                            )
                            if (parcelables != null) {
                                val deque = ArrayDeque<u3.m_2>(parcelables.size)
                                for (parcelable in parcelables) {
                                    deque.addLast(parcelable as u3.m_2)
                                }
                                backStackStates.put(id, deque)
                            }
                        }
                    }
                    controller.f = bundle.getBoolean("android-support-nav:controller:deepLinkHandled")
                }
                controller
            }
            7 -> {
                val scope = arg as z0.n0_2
                val element = target as ShadowGraphicsLayerElement
                // Only the first value is scaled by a(); the rest are copied as stored.
                scope.h(scope.a() * element.a)
                scope.i(element.b)
                scope.e(element.c)
                scope.c(element.d)
                scope.j(element.e)

                Unit
            }
            8 -> {
                val config = arg as y1.j_2
                val key = b0.r0_2.c
                val position = (target as b0.r_2).b()
                config.g(key, b0.q0_2(x.l0_2.Cursor, position, 2, true))
                Unit
            }
            9 -> {
                val matrix = (arg as z0.e0_2).a
                val node = target as p1.p_2
                // The matrix is applied only when Q() is true; otherwise this call does nothing.
                if (node.Q()) {
                    p1.t0_2.f(node).k(node, matrix)
                }

                Unit
            }
            10 -> {
                var delta = (arg as Number).toFloat()
                val state = target as x.n1_2
                // value and current read the same property, so both names refer to one object.
                val value = state.a
                val current = state.a
                val sum = value.f() + delta
                val max = state.b
                // Clamp the applied delta so the value stays within 0..max
                if (sum > max.f()) {
                    delta = max.f() - current.f()
                } else if (sum < 0.0f) {
                    delta = -current.f()
                }
                current.i(current.f() + delta)
                delta
            }
            11 -> {
                // A null throwable leaves the signal untouched.
                if ((arg as Throwable?) != null) {
                    (target as CancellationSignal).cancel()
                }

                Unit
            }
            12 -> {
                y1.r_2.g(arg as y1.j_2, (target as y1.g_2).a)

                Unit
            }
            13 -> {
                (arg as MutableList<Any?>).add((target as t.a0_2).invoke() as Float)
                // Returns true after every add.
                true
            }
            14 -> {
                (target as z.u_2).a(arg as g2.i)
                Unit
            }
            15 -> {
                val scope = arg as z0.n0_2
                val layer = target as z0.r0_2
                scope.f(layer.q)
                scope.g(layer.r)
                scope.b(layer.s)
                scope.h(layer.t)
                val elevation = layer.u
                // Bit 0x800 is set in d only when the elevation actually changes, so copying an
                // unchanged value leaves the flags alone.
                if (scope.k != elevation) {
                    scope.d = scope.d or 0x800
                    scope.k = elevation
                }
                scope.k(layer.v)
                scope.i(layer.w)
                scope.e(layer.x)
                scope.c(layer.y)
                scope.j(layer.z)

                Unit
            }
            else -> {
                arg as Throwable?
                val continuation = target as x7.k_2
                // Every kind above 15 lands here and resumes with Unit, whether or not a throwable
                // was passed.
                continuation.resumeWith(Result.success(Unit))
                Unit
            }
        }
    }
}
