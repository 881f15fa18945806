/*
 * Holds an installed app's package, label, optional icon and system flag.
 */
package app.session

import android.graphics.drawable.Drawable

data class AppItem(
    val packageName: String,
    val label: String,
    val icon: Drawable?,
    val isSystem: Boolean,
)
