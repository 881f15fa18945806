package app.account

import android.content.Context
import navigation.Links

/** The delete-account button: the deletion finishes on accounts.example, where the user confirms with the password. */
class ClickAction(private val context: Context) : () -> Unit {
    override fun invoke() = Links.openUrl(context, "https://accounts.example/")
}
