package navigation

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens web pages in the browser (the account, help and legal links). */
object Links {
    private const val DEFAULT_URL = "https://brand.example/"

    /** A blank address names no page, so nothing opens. */
    fun openUrl(context: Context, url: String) {
        if (url.isBlank()) return
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            // No browser on the device.
        }
    }

    /** The site's home page. */
    fun openDefault(context: Context) = openUrl(context, DEFAULT_URL)
}
