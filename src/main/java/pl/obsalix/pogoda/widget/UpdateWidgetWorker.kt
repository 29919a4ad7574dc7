/*
 * Runs as a WorkManager job that turns its input data into one widget-update broadcast for a
 * single widget id, sent only to this app's own package. It returns failure without sending
 * anything when no valid id was supplied.
 */
package pl.obsalix.pogoda.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import androidx.work.Worker
import androidx.work.WorkerParameters
import logging.AppLogger

class UpdateWidgetWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        // A missing or non-Boolean value falls back to true, so a refresh is requested unless the
        // caller explicitly passed false.
        val refresh = inputData.keyValueMap["pogoda.widget.refresh"] as? Boolean ?: true
        val appWidgetId = inputData.keyValueMap[AppWidgetManager.EXTRA_APPWIDGET_ID] as? Int ?: AppWidgetManager.INVALID_APPWIDGET_ID
        AppLogger.log("onStartJob, appWidgetId = $appWidgetId")
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            AppLogger.logError("UpdateWidgetJobs received invalid widget id")
            return Result.failure()
        }
        val widgetIds = intArrayOf(appWidgetId)
        applicationContext.sendBroadcast(
            Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).apply {
                setPackage(applicationContext.packageName)
                putExtra("FORCE_TO_UPDATE_LOCATION", false)
                putExtra("pogoda.widget.refresh", refresh)
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds)
            }
        )
        return Result.success()
    }
}
