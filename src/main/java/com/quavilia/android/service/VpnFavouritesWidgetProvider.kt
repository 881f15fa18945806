/*
 * Redraws every favourites widget through WidgetUpdater, either for the ids the system passes to
 * onUpdate or, through refresh, for all ids the launcher currently holds for this provider.
 */
package com.quavilia.android.service

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import widget.WidgetUpdater

class VpnFavouritesWidgetProvider : AppWidgetProvider() {

    companion object {
        /** Redraws every favourites widget on the home screen. */
        fun refresh(context: Context) {
            val manager = AppWidgetManager.getInstance(context)
            // An empty array, when no widget is placed, makes the loop do nothing.
            val ids = manager.getAppWidgetIds(ComponentName(context, VpnFavouritesWidgetProvider::class.java))
            for (id in ids) WidgetUpdater.update(context, manager, id)
        }
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray,
    ) {
        for (appWidgetId in appWidgetIds) {
            WidgetUpdater.update(context, appWidgetManager, appWidgetId)
        }
    }
}
