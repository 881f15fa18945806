/*
 * One attach-state listener whose behavior depends on kind. Kind 0 registers an
 * AccessibilityStateHolder's accessibility and touch-exploration listeners on attach. On detach it
 * removes them and its pending view callback. Kind 1 may drop a ComposeHost's composition on
 * detach. Any other kind unregisters this listener on detach and passes null to the target's a. On
 * attach, kinds other than 0 do nothing.
 */
package app.navigation.state

import android.view.View
import android.view.ViewParent
import android.view.accessibility.AccessibilityManager
import com.quavilia.flutter.app.R
import x7.r1_2

class ViewAttachListener(
    val target: Any,
    val kind: Int,
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
        when (kind) {
            0 -> {
                val holder = target as AccessibilityStateHolder
                val accessibilityManager: AccessibilityManager = holder.accessibilityManager
                accessibilityManager.addAccessibilityStateChangeListener(holder.accessibilityStateListener)
                accessibilityManager.addTouchExplorationStateChangeListener(holder.touchExplorationListener)
            }
            else -> { }
        }
    }

    override fun onViewDetachedFromWindow(v: View) {
        when (kind) {
            0 -> {
                val holder = target as AccessibilityStateHolder
                // The pending callback is removed first so that it doesn't run after the view has
                // left the window.
                holder.view.removeCallbacks(holder.pendingCallback)
                val accessibilityManager: AccessibilityManager = holder.accessibilityManager
                accessibilityManager.removeAccessibilityStateChangeListener(holder.accessibilityStateListener)
                accessibilityManager.removeTouchExplorationStateChangeListener(holder.touchExplorationListener)
            }
            1 -> handleDetach(target as ComposeHost)
            else -> {
                // This kind removes itself, so it fires once per registration.
                v.removeOnAttachStateChangeListener(this)
                val floatingGroup = target as r1_2
                floatingGroup.a(null)
            }
        }
    }

    private fun handleAttach(v: View) { }

    // Drops the composition unless some ancestor view is marked as a pooling container
    private fun handleDetach(host: ComposeHost) {
        // Walks the parents from host.parent up to the root. A missing or non-Boolean tag counts
        // as false.
        val inPoolingContainer = generateSequence<ViewParent>(host.parent) { it.parent }.any { parent ->
            parent is View && (parent.getTag(R.id.is_pooling_container_tag) as? Boolean ?: false)
        }
        if (!inPoolingContainer) {
            host.composition?.dispose()
            host.composition = null
            host.requestLayout()
        }
    }
}
