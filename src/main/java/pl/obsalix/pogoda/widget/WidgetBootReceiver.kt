/*
 * Reacts to device boot by calling the periodic widget update scheduler and then asking every
 * placed widget of the five provider classes to redraw. Each provider class gets its own update
 * broadcast, limited to this app's package, with location forcing and refresh both turned off.
 */
package pl.obsalix.pogoda.widget

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import pl.obsalix.pogoda.location.WidgetLocationWorker
import pl.obsalix.pogoda.widget.providers.WidgetProviderDays
import pl.obsalix.pogoda.widget.providers.WidgetProviderHours
import pl.obsalix.pogoda.widget.providers.WidgetProviderShort
import pl.obsalix.pogoda.widget.providers.WidgetProviderSmogBig
import pl.obsalix.pogoda.widget.providers.WidgetProviderSmogSmall

class WidgetBootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Broadcasts with any other action reach this receiver but are ignored.
        if (Intent.ACTION_BOOT_COMPLETED == intent.action) {
            WidgetLocationWorker.Scheduler.schedulePeriodicWidgetUpdate(context)
            val appWidgetManager = AppWidgetManager.getInstance(context)

            for (widgetClass in listOf(
                ComponentName(context, WidgetProviderShort::class.java),
                ComponentName(context, WidgetProviderHours::class.java),
                ComponentName(context, WidgetProviderDays::class.java),
                ComponentName(context, WidgetProviderSmogSmall::class.java),
                ComponentName(context, WidgetProviderSmogBig::class.java),
            )) {
                // A provider class with no placed widgets yields an empty array, and its broadcast
                // is still sent.
                val widgetIds = appWidgetManager.getAppWidgetIds(widgetClass)
                context.sendBroadcast(
                    Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).apply {
                        setPackage(context.packageName)
                        putExtra("FORCE_TO_UPDATE_LOCATION", false)
                        // Unlike UpdateWidgetWorker, whose default is true, updates sent at boot
                        // always pass false for refresh.
                        putExtra("pogoda.widget.refresh", false)
                        putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds)
                    }
                )
            }
        }
    }
}
