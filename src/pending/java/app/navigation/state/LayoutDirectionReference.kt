/*
 * Exposes a zero-argument property reference whose value is read from the bound receiver's layout
 * direction each time it is called.
 */
package app.navigation.state

import kotlin.jvm.internal.PropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KCallable
import kotlin.reflect.KProperty0

class LayoutDirectionReference(receiver: Any?, owner: Class<*>?, name: String?, signature: String?, flags: Int)
    : PropertyReference0(receiver, owner, name, signature, flags), KProperty0<Any?> {
    public override fun computeReflected(): KCallable<*> {
        return Reflection.property0(this)
    }

    override fun get(): Any? {
        // The receiver must be a FocusableView, or the cast throws.
        return (receiver as FocusableView).getLayoutDirection()
    }

    override fun invoke(): Any? {
        return get()
    }
}
