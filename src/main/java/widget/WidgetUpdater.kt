/*
 * Rebuilds the favourites widget from the "favourites" string stored in the "widget_state"
 * preferences. It parses up to two entries, fills one RemoteViews with the row texts, the empty
 * label and one click intent per row, then pushes it for one widget id. Each call builds a fresh
 * RemoteViews, so every row's visibility is set again on every update.
 */
package widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RemoteViews
import com.quavilia.android.ui.MainActivity
import com.quavilia.flutter.app.R

/**
 * Draws the favourites widget from the favourites Home saved in "widget_state" (one
 * "host|cc|name" line each, at most two); a row opens the app with CONNECT_TO for its host.
 */
object WidgetUpdater {
    /**
     * The position of a row in this array is both the index of its favourite and the offset of its
     * request code.
     */
    private val rows = intArrayOf(R.id.widget_fav_1, R.id.widget_fav_2)

    fun update(context: Context, manager: AppWidgetManager, appWidgetId: Int) {
        val csv = context.getSharedPreferences("widget_state", Context.MODE_PRIVATE)
            .getString("favourites", "").orEmpty()
        // Blank lines are dropped, and so are lines with fewer than three '|' fields. Fields after
        // the third are ignored.
        val favourites = csv.lines().filter { it.isNotBlank() }.map { it.split('|') }.filter { it.size >= 3 }
        val views = RemoteViews(context.packageName, R.layout.widget_favourites)
        // The empty label shows only when no line parsed into a favourite.
        views.setViewVisibility(R.id.widget_fav_empty, if (favourites.isEmpty()) View.VISIBLE else View.GONE)
        rows.forEachIndexed { i, rowId ->
            val fav = favourites.getOrNull(i)
            if (fav == null) {
                views.setViewVisibility(rowId, View.GONE)
            } else {
                val (hostname, countryCode, name) = fav
                views.setViewVisibility(rowId, View.VISIBLE)
                // A favourite with code "DE" reads "name · DE". A blank code shows the name alone.
                views.setTextViewText(rowId, if (countryCode.isBlank()) name else "$name · $countryCode")
                val intent = Intent(context, MainActivity::class.java)
                    .setAction("com.quavilia.android.action.CONNECT_TO")
                    .putExtra("hostname", hostname)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // PendingIntent matching ignores extras, so each row needs its own request code
                // (10 or 11). FLAG_UPDATE_CURRENT then replaces the stored hostname with the
                // current one.
                views.setOnClickPendingIntent(
                    rowId,
                    PendingIntent.getActivity(
                        context, 10 + i, intent,
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
                    ),
                )
            }
        }
        // The views replace the widget's whole layout, not just the rows that changed.
        manager.updateAppWidget(appWidgetId, views)
    }
}
