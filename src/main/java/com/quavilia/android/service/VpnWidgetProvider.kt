/*
 * Draws the VPN status home-screen widget and feeds it state by broadcast. sendWidgetUpdate sends
 * an explicit UPDATE_WIDGET broadcast to this provider and also saves the connected flag and
 * server name in the "widget_state" preferences. onReceive reads the extras and calls updateWidget
 * for every placed widget. updateWidget builds the complete RemoteViews each time: title,
 * subtitle, ring, icon tint, and the disconnect and open-app click targets. System update requests
 * (onUpdate) always draw the disconnected state.
 */
package com.quavilia.android.service

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import com.quavilia.android.ui.MainActivity
import com.quavilia.flutter.app.R
import java.util.regex.Pattern

class VpnWidgetProvider : AppWidgetProvider() {

    companion object {

        fun updateWidget(
            context: Context,
            appWidgetManager: AppWidgetManager,
            appWidgetId: Int,
            isConnected: Boolean,
            serverName: String?,
            sessionSeconds: Long,
        ) {
            // A fresh RemoteViews is built on every call, so each setter below has to run in every
            // branch.
            val views = RemoteViews(context.packageName, R.layout.widget_vpn_status)

            views.setTextViewText(
                R.id.widget_title,
                context.getString(
                    if (isConnected) R.string.widget_title_connected else R.string.widget_title_disconnected,
                ),
            )

            // Removes a "(Direct)" tag in any letter case, along with the spaces around it, then
            // appends the session time. For example, "Berlin (Direct)" with 3725 s gives h=1 and
            // m=2, so "Berlin · 1:02"; 125 s gives "Berlin · 2m"; 30 s gives "Berlin · 0m"; 0 s
            // adds no suffix.
            val subtitle = if (isConnected && !serverName.isNullOrBlank()) {
                Pattern.compile("\\s*\\(Direct\\)\\s*", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
                    .matcher(serverName).replaceAll("").trim() +
                    if (sessionSeconds > 0) {
                        val h = sessionSeconds / 3600
                        val m = (sessionSeconds % 3600) / 60
                        // Locale.ROOT keeps the digits and the zero padding independent of the
                        // device language.
                        val time = if (h > 0) String.format(java.util.Locale.ROOT, "%d:%02d", h, m) else "${m}m"
                        " \u00b7 $time"
                    } else ""
            } else {
                // This branch also covers a connected state whose server name is null, empty or
                // blank.
                context.getString(R.string.widget_subtitle_disconnected)
            }
            views.setTextViewText(R.id.widget_server, subtitle)

            // setInt calls the named View method by reflection inside the launcher process, here
            // to swap the ring background.
            views.setInt(
                R.id.widget_ring,
                "setBackgroundResource",
                if (isConnected) R.drawable.widget_orb_ring_on else R.drawable.widget_orb_ring_off,
            )
            views.setInt(
                R.id.widget_icon,
                "setColorFilter",
                ContextCompat.getColor(
                    context,
                    if (isConnected) R.color.pv_accent_frost else R.color.pv_text_disabled,
                ),
            )

            if (isConnected) {
                views.setViewVisibility(R.id.widget_disconnect, View.VISIBLE)

                val disconnectIntent = Intent(context, QuaviLiaService::class.java).apply {
                    action = QuaviLiaService.ACTION_DISCONNECT
                }
                // Request code 2 with FLAG_UPDATE_CURRENT reuses one service PendingIntent and
                // refreshes its extras; FLAG_IMMUTABLE sets the mutability flag that Android 12
                // and later require.
                views.setOnClickPendingIntent(
                    R.id.widget_disconnect,
                    PendingIntent.getService(
                        context, 2, disconnectIntent,
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
                    ),
                )
            } else {
                // GONE removes the button from the layout, not only from view.
                views.setViewVisibility(R.id.widget_disconnect, View.GONE)
            }

            // Tapping anywhere else opens the app
            val openAppIntent = Intent(context, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            views.setOnClickPendingIntent(
                R.id.widget_root,
                PendingIntent.getActivity(
                    context, 0, openAppIntent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
                ),
            )

            // Replaces the widget's whole view tree with the one built above.
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }

        fun sendWidgetUpdate(
            context: Context,
            connected: Boolean,
            serverName: String?,
            sessionSeconds: Long,
            totalBytes: Long
        ) {
            // Send broadcast to VpnWidgetProvider
            val intent = Intent(context, VpnWidgetProvider::class.java).apply {
                // The explicit component target means only this provider receives the broadcast.
                action = "com.quavilia.android.UPDATE_WIDGET"
                putExtra("connected", connected)
                // A null server is sent and stored as an empty string, so readers always find a
                // value.
                putExtra("server", serverName ?: "")
                putExtra("session_seconds", sessionSeconds)
                // onReceive does not read total_bytes; it travels in the intent only.
                putExtra("total_bytes", totalBytes)
            }
            context.sendBroadcast(intent)

            // The state is also persisted; apply() updates memory at once and writes to disk
            // asynchronously.
            context.getSharedPreferences("widget_state", Context.MODE_PRIVATE).edit()
                .putBoolean("connected", connected)
                .putString("server", serverName ?: "")
                .apply()
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The superclass still routes the standard widget actions, such as updates and deletions,
        // to onUpdate and the other callbacks.
        super.onReceive(context, intent)
        if (intent.action == "com.quavilia.android.UPDATE_WIDGET") {
            val isConnected = intent.getBooleanExtra("connected", false)
            // The empty string sent for a null server is blank, so it leads to the disconnected
            // subtitle.
            val serverName = intent.getStringExtra("server")
            val sessionSeconds = intent.getLongExtra("session_seconds", 0L)
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val ids = appWidgetManager.getAppWidgetIds(
                ComponentName(context, VpnWidgetProvider::class.java)
            )
            for (id in ids) {
                updateWidget(context, appWidgetManager, id, isConnected, serverName, sessionSeconds)
            }
        }
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray,
    ) {
        for (appWidgetId in appWidgetIds) {
            // A system-requested update has no session data, so each widget is drawn as
            // disconnected with no server and no time.
            updateWidget(context, appWidgetManager, appWidgetId, false, null, 0)
        }
    }
}
