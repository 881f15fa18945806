/*
 * Starts a text input session for a node. It checks that the node is attached, throws when
 * textInputKey has a value in the node's local map, and otherwise runs the session on the owner
 * cast to SignInForm. Neither function returns normally.
 */
package app.navigation.state

object TextInputSessions {

    val textInputKey: g0.p2_2 = g0.p2_2 { null }

    suspend fun establishSession(
        node: z.o_2,
        session: TaskContinuation
    ): Nothing {
        // A node that is not s0.p_2 fails this cast with ClassCastException.
        require((node as s0.p_2).d.p_3) {
            "establishTextInputSession called from an unattached node"
        }
        val owner: r1.f1_2 = r1.f_2.w(node)
        val localMap = r1.f_2.v(node).w as o0.e_2
        // Any value provided under this key fails the cast
        if (g0.d_2.K(localMap, textInputKey) != null) {
            throw ClassCastException()
        }
        TextInputSessions.startInputSession(
            owner,
            session
        )
    }

    suspend fun startInputSession(
        owner: r1.f1_2,
        block: l7.e_2,
    ): Nothing {
        (owner as SignInForm).runInputSession(block)
    }
}
