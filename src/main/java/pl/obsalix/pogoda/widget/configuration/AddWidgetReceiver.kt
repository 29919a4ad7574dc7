/*
 * Analytics-tracked broadcast receiver that takes the widget id from the incoming intent and hands
 * it to the callback given at construction; the companion supplies flags for the PendingIntent
 * that targets it.
 */
package pl.obsalix.pogoda.widget.configuration

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import app.analytics.AnalyticsEvent
import app.analytics.ScreenTracker
import logging.AppLogger

internal class AddWidgetReceiver(val onWidgetIdReceived: (widgetId: Int) -> Unit) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        ScreenTracker.sendEvent(AnalyticsEvent.WIDGET_CLICK_SYSTEM_ADD, context)
        // This yields 0 both when the intent has no extras and when the key is absent, since
        // getInt defaults to 0.
        val widgetId = intent.extras?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID) ?: 0
        AppLogger.log("onReceive, ${intent.action}, AppWidgetManager.EXTRA_APPWIDGET_ID = $widgetId")
        onWidgetIdReceived(widgetId)
    }

    companion object {
        /**
         * From Android 12 (S) on, a PendingIntent must declare mutability; FLAG_MUTABLE lets
         * extras be added to it when it is sent.
         */
        val pendingIntentFlags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        else
            PendingIntent.FLAG_UPDATE_CURRENT
    }
}
