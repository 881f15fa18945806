package app.functional

import kotlin.jvm.internal.m_2
import l7.a_2

/** Keeps the given action as a lambda. */
class LambdaHolder(action: a_2) {
    /**
     * The cast throws ClassCastException when the action is not also an m_2.
     */
    val lambda: m_2 = action as m_2
}
