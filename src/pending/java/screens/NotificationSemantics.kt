package screens

import app.ui.semantics.SemanticsHelper
import app.ui.semantics.SemanticsScope

/**
 * Sets one semantics text for a card built from its [title] and [message],
 * so a screen reader reads them together. The text format depends on [index].
 */
class NotificationSemantics(
    private val index: Int, private val title: String,
    private val message: String
) : (SemanticsScope) -> kotlin.Unit {

    override fun invoke(semanticsScope: SemanticsScope) {
        // Index 0 prefixes the text as an example notification, 1 joins title and message with a
        // colon, and any other index uses a comma.
        when(index) {
            0 -> SemanticsHelper.setText(semanticsScope, "Example notification: $title. $message")
            1 -> SemanticsHelper.setText(semanticsScope, "$title: $message")
            else -> SemanticsHelper.setText(semanticsScope, "$title, $message")
        }
    }
}
