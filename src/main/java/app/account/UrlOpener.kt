/*
 * Opens one of a fixed set of pages through Links when invoked as a no-argument function, choosing
 * the page by the integer kind given at construction and always returning Unit.
 */
package app.account

import android.content.Context
import navigation.Links

/**
 * The context is handed to every Links call, and kind is the only input that decides which page
 * opens.
 */
class UrlOpener(@JvmField val context: Context, @JvmField val kind: Int) : () -> Any {

    override fun invoke(): Any {
        when (kind) {
            // The subscriptions address ends with this app's package name, so the store shows the
            // entry for this app.
            0    -> Links.openUrl(
                context,
                "https://play.google.com/store/account/subscriptions" +
                        "?sku=personal_vpn&package=" + context.packageName
            )

            1    -> Links.openUrl(context, "")
            2    -> Links.openUrl(context, "")
            3    -> Links.openUrl(
                context,
                if ("https://portal.brand.example/dashboard/settings".isBlank()) "https://portal.brand.example"
                else "https://portal.brand.example/dashboard/settings"
            )
            4    -> Links.openUrl(context, "https://portal.brand.example/forgot-password")
            5    -> Links.openUrl(context, "https://brand.example/support-help-centre/")
            // Kinds 6 and 9–11, and any unknown value, open the default link.
            6    -> Links.openDefault(context)
            7    -> Links.openUrl(context, "https://brand.example/terms-and-conditions/")
            8    -> Links.openUrl(context, "https://brand.example/privacy-policy/")
            9    -> Links.openDefault(context)
            10   -> Links.openDefault(context)
            11   -> Links.openDefault(context)
            // Kinds 12 to 15 reopen addresses already used elsewhere: 12 and 15 match kind 5, 13
            // matches kind 7 and 14 matches kind 8.
            12   -> Links.openUrl(context, "https://brand.example/support-help-centre/")
            13   -> Links.openUrl(context, "https://brand.example/terms-and-conditions/")
            14   -> Links.openUrl(context, "https://brand.example/privacy-policy/")
            15   -> Links.openUrl(context, "https://brand.example/support-help-centre/")
            else -> Links.openDefault(context)
        }
        return Unit
    }
}
