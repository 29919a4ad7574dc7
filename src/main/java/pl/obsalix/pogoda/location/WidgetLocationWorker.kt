/*
 * Background work that gets one fresh location, looks up and saves a place for it through
 * PogodaService, then broadcasts a widget update to this app's widgets. startWork connects the
 * callback-based location client to the future that WorkManager waits on: LocationCallback2 holds
 * the completer and sets success or failure once it has handled the result. Scheduler enqueues
 * this work every 30 minutes under one unique name.
 */
package pl.obsalix.pogoda.location

import android.annotation.SuppressLint
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.AppLogger
import pl.obsalix.backend.PogodaService
import pl.obsalix.msb.core.ImplementationSwitch
import pl.obsalix.msb.location.GmsLocationClientFactory
import pl.obsalix.msb.location.HmsLocationClientFactory
import pl.obsalix.msb.location.LocationRequestConfig
import pl.obsalix.msb.location.LocationResult
import pl.obsalix.msb.location.LocationService
import java.time.Duration

class WidgetLocationWorker(
    val context: Context,
    workerParams: WorkerParameters
) : ListenableWorker(context, workerParams) {

    /**
     * Location permission is not checked here, so it must already be granted when this work runs.
     */
    @SuppressLint("MissingPermission")
    override fun startWork(): ListenableFuture<Result> {
        AppLogger.log("startWork")
        return CallbackToFutureAdapter.getFuture { completer ->
            LocationCallback2(this, completer).apply {
                // One of the two client factories is chosen, depending on ImplementationSwitch.
                val client = ImplementationSwitch.select(HmsLocationClientFactory(context), GmsLocationClientFactory(context))
                // Callbacks arrive on the main looper, and LocationCallback2 moves the network
                // work to the IO dispatcher.
                client.requestLocationUpdates(
                    locationProvider.value,
                    this,
                    Looper.getMainLooper()
                )
                // Work stopped before a fix cancels the future; its updates go with it.
                completer.addCancellationListener({ client.removeLocationUpdates(this) }, Runnable::run)
            }
            // The resolver's return value only labels the future for debugging, and Unit provides
            // no label.
            Unit
        }
    }

    // Single high-accuracy location update
    val locationProvider = lazy {
        LocationRequestConfig().apply {
            priority = 100
            // The request ends after one result, so the completer is set only once.
            maxUpdates = 1
            intervalMillis = 0
            minUpdateIntervalMillis = 0
        }
    }

    object Scheduler {

        /**
         * With KEEP, if periodic work under this name already exists the new request is dropped,
         * so repeated calls don't restart the 30-minute cycle.
         */
        fun schedulePeriodicWidgetUpdate(context: Context) {
            AppLogger.log("schedulePeriodicWidgetUpdate")

            PeriodicWorkRequestBuilder<WidgetLocationWorker>(Duration.ofMinutes(30))
                .addTag("WidgetLocationWorker_periodic")
                .addTag("WIDGET_LOCATION_WORKER_TAG")
                .build()
                .let { workRequest ->
                    WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                        "WidgetLocationWorker_periodic",
                        ExistingPeriodicWorkPolicy.KEEP,
                        workRequest
                    )
                }
        }
    }

    class LocationCallback2(
        val worker: WidgetLocationWorker,
        val completer: CallbackToFutureAdapter.Completer<ListenableWorker.Result>
    ) : LocationService() {
        override fun onLocationResult(locationResult: LocationResult) {
            val lat = locationResult.lastLocation?.latitude
            val lon = locationResult.lastLocation?.longitude

            AppLogger.info("New location obtained: lat: $lat , lon: $lon")

            CoroutineScope(Dispatchers.IO).launch {
                // Without a last location the work fails, and no place is saved or broadcast sent.
                val location = locationResult.lastLocation ?: run {
                    completer.set(ListenableWorker.Result.failure())
                    return@launch
                }

                val response = PogodaService.fetchPlace(location)

                // If the response has no object, nothing is saved, but the broadcast is still sent
                // and the work still succeeds.
                response.obj?.let {
                    PogodaService.savePlace(it, location)
                }

                PogodaService.getWidgetIds().let { widgetIds ->
                    worker.context.sendBroadcast(
                        Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).apply {
                            putExtra("FORCE_TO_UPDATE_LOCATION", false)
                            putExtra("pogoda.widget.refresh", true)
                            putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds)
                            // Implicit broadcasts don't reach manifest-declared providers on API 26+.
                            setPackage(worker.context.packageName)
                        }
                    )
                }

                // Success is reported once the broadcast has been sent, not when the widgets have
                // finished updating.
                completer.set(ListenableWorker.Result.success())
            }

        }
    }
}
