/*
 * Routes widget update broadcasts to per-widget refresh work and clears stored state when widgets
 * are removed, alongside a few standalone color and navigation helpers. handleUpdateIntent narrows
 * the broadcast's ids to those bound to the widget type's provider and optionally enqueues a
 * one-time location job. It then either launches an asynchronous data fetch for each configured
 * widget or draws a configuration prompt for each unconfigured one. onWidgetsDeleted removes
 * configuration and cache entries and cancels location work once no widgets remain, using the same
 * tag the update path attaches. The color helpers are pure functions, and labToArgb reads
 * whitePointD65.
 */
package app.sentinel

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import android.widget.RemoteViews

import androidx.navigation.NavController
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

import java.util.Collections

import kotlin.math.pow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import app.analytics.ScreenTracker
import app.analytics.AnalyticsEvent
import app.widget.WidgetConfigurationData

import pl.obsalix.backend.PogodaService
import pl.obsalix.backend.inmemorydb.widgets.WidgetTheme
import pl.obsalix.backend.store.widgets.DWidgetConfiguration
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.location.WidgetLocationWorker
import pl.obsalix.pogoda.widget.WidgetType
import pl.obsalix.pogoda.widget.AppWidgetUpdater
import pl.obsalix.pogoda.widget.fetchDataAndUpdateWidget
import pl.obsalix.pogoda.widget.fetchPollutionDataAndUpdateWidget
import pl.obsalix.pogoda.widget.configuration.WidgetConfigurationActivity
import pl.obsalix.pogoda.widget.providers.WidgetProviderDays
import pl.obsalix.pogoda.widget.providers.WidgetProviderHours
import pl.obsalix.pogoda.widget.providers.WidgetProviderShort
import pl.obsalix.pogoda.widget.providers.WidgetProviderSmogBig
import pl.obsalix.pogoda.widget.providers.WidgetProviderSmogSmall
import timber.log.Timber


class WidgetHelper()
{
	constructor(value: Int) : this()

	constructor(value: Any?) : this()

	companion object
	{
		@JvmField
		var instance: WidgetHelper? = null

		@JvmField
		var defaultInstance: WidgetHelper? = null

		// Walks up the view hierarchy and returns the first NavController found
		@JvmStatic
		fun findNavController(view: View): NavController
		{
			val initialValue: View = view

			// The sequence starts at the given view itself and ends when a parent is not a View,
			// so the nearest tagged ancestor wins and an exception is thrown only if no view on
			// the chain carries the tag.
			return generateSequence(initialValue) { it.parent as? View }
				.mapNotNull { it.getTag(androidx.navigation.R.id.nav_controller_view_tag) as? NavController }
				.firstOrNull()
				?: throw IllegalStateException("View $view does not have a NavController set")
		}

		@JvmField
		val rgbToXyzMatrix = arrayOf(
			floatArrayOf(0.401288f, 0.650173f, -0.051461f),
			floatArrayOf(-0.250268f, 1.204414f, 0.045854f),
			floatArrayOf(-0.002079f, 0.048952f, 0.953127f)
		)

		@JvmField
		val xyzToRgbMatrix = arrayOf(
			floatArrayOf(1.8620678f, -1.0112547f, 0.14918678f),
			floatArrayOf(0.38752654f, 0.62144744f, -0.00897398f),
			floatArrayOf(-0.0158415f, -0.03412294f, 1.0499644f)
		)

		@JvmField
		val whitePointD65 = floatArrayOf(95.047f, 100.0f, 108.883f)

		@JvmField
		val srgbToXyzMatrix = arrayOf(
			floatArrayOf(0.41233894f, 0.35762063f, 0.18051042f),
			floatArrayOf(0.2126f, 0.7152f, 0.0722f),
			floatArrayOf(0.01932141f, 0.11916382f, 0.9503448f))

		// Converts an 8-bit sRGB channel to linear RGB scaled to 0..100
		@JvmStatic
		fun toLinearRgb(component: Int): Float
		{ val normalized = component / 255.0f

			// Values at or below the threshold use the linear branch and the rest use the power
			// curve; both are scaled by 100, so 255 gives (1.055 / 1.055)^2.4 * 100 = 100 and 0
			// gives 0.
			return (
				if (normalized <= 0.04045f)
					normalized / 12.92f
				else
					(( normalized + 0.055f) / 1.055f).toDouble()
						.pow( 2.4f.toDouble())
			)
				.toFloat() * 100.0f
		}

		@JvmField
		val shared = WidgetHelper()

		// Converts an L* lightness value to a gray ARGB color
		@JvmStatic
		fun labToArgb(lstar: Float): Int
		{
			// L* below 1 or above 99 returns a fixed color without computing XYZ, so only the
			// range 1..99 reaches the formulas below.
			if (lstar < 1.0f)
			{ return -16777216
			} else if (lstar > 99.0f)
			{ return -1
			} else
			{
				// For L* = 50, fy = 66 / 116 ≈ 0.569 and fy³ ≈ 0.1842. That is above the
				// threshold, so xT, yT and zT all equal 0.1842, which gives a neutral gray once
				// scaled.
				val fy = (lstar + 16.0f) / 116.0f

				val yT: Float =
					if (lstar > 8.0f)
					{
						fy * fy * fy
					} else
					{
						lstar / 903.2963f
					}

				val xT =
					if (fy * fy * fy > 0.008856452f) fy * fy * fy
					else (fy * 116.0f - 16.0f) / 903.2963f

				val zT =
					if (!(fy * fy * fy > 0.008856452f)) {
						(fy * 116.0f - 16.0f) / 903.2963f
					} else {
						fy * fy * fy
					}

				// Scaling by the white point turns the relative values into the 0..100-style XYZ
				// range that ColorUtils.XYZToColor takes; for L* = 50 this is about (17.51, 18.42,
				// 20.05).
				val whitePoint = whitePointD65

				return ColorUtils
					.XYZToColor((xT * whitePoint[0]).toDouble(), (yT * whitePoint[1]).toDouble(), (zT * whitePoint[2]).toDouble())
			}
		}

		// Computes Y for L* = 50: (66 / 116)³ ≈ 0.1842, times 100 ≈ 18.42.
		@JvmStatic
		fun grayLuminance(): Float
		{ return (50.0f + 16.0).div( 116.0)
				.pow( 3.0.toDouble())
				.toFloat() * 100.0f
		}

		@JvmField
		val nullSymbol = object { override fun toString() = "NULL" }

		@JvmStatic
		fun handleUpdateIntent(
			context: Context,
			intent: Intent,
			widgetType: WidgetType
		): Boolean
		{ var handled = false
		// The result depends only on the action: any ACTION_APPWIDGET_UPDATE returns true, even
		// when no target id survives filtering, and every other action returns false with nothing
		// done.
		val action = intent.action
			val entries = AppWidgetManager.getInstance(context)
			val provider =
				when (widgetType)
				{
					WidgetType.SHORT -> ComponentName(context, WidgetProviderShort::class.java)
					WidgetType.HOURS -> ComponentName(context, WidgetProviderHours::class.java)
					WidgetType.DAYS -> ComponentName(context, WidgetProviderDays::class.java)
					WidgetType.SMOG_SMALL -> ComponentName(context, WidgetProviderSmogSmall::class.java)
					WidgetType.SMOG_BIG -> ComponentName(context, WidgetProviderSmogBig::class.java)
				}

			// Ids currently bound to this provider; for example, extras [5, 9] against bound [9,
			// 12] leave only 9, and missing extras give an empty array, so no widget is touched.
			val appWidgetIds = entries.getAppWidgetIds(provider)

			// Requested ids that still belong to this provider
			val targetIds =
				intent.extras
					?.getIntArray("appWidgetIds")
					?.filter { it in appWidgetIds }
					?.toIntArray()
					?: IntArray(0)

			if (AppWidgetManager.ACTION_APPWIDGET_UPDATE == action)
			{
				val refresh           = intent.getBooleanExtra("pogoda.widget.refresh", false)
				val refreshClick      = intent.getBooleanExtra("pogoda.widget.refresh.click", false)
				val updateLocation    = intent.getBooleanExtra("FORCE_TO_UPDATE_LOCATION", false)

				if (targetIds.isNotEmpty())
				{
					// The refresh event is sent once per broadcast, not per widget, and only when
					// at least one target id remains.
					if (refreshClick)
					{ ScreenTracker.sendEvent(AnalyticsEvent.WIDGET_REFRESH, context)
					}

					Timber.d("(${targetIds.joinToString()}): onCustomUpdate isRefreshAction = $refresh, forceToUpdateLocation = $updateLocation")

					// From Android Q onward the background location permission is checked; below Q
					// fine location is checked instead. Without the granted permission no job is
					// queued, but widgets still update.
					if (updateLocation)
					{ val hasPermission: Boolean =
					if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
					{ ContextCompat.checkSelfPermission(
						context,
						"android.permission.ACCESS_BACKGROUND_LOCATION"
					) == PackageManager.PERMISSION_GRANTED
					} else
					{ ContextCompat.checkSelfPermission(
						context,
						"android.permission.ACCESS_FINE_LOCATION"
					) == PackageManager.PERMISSION_GRANTED
					}

						if (hasPermission)
						{ Timber.d("(" + targetIds.joinToString() + ") scheduleOneTimeUpdate")

							val workRequest =
								OneTimeWorkRequest.Builder(WidgetLocationWorker::class.java)
									.addTag("WidgetLocationWorker_onetime")
									.addTag("WIDGET_LOCATION_WORKER_TAG")
									.build()

							// REPLACE means a pending or running one-time location job is replaced
							// by this one, so repeated broadcasts never stack jobs. Its
							// WIDGET_LOCATION_WORKER_TAG tag is what onWidgetsDeleted cancels.
							WorkManager.getInstance(context)
								.enqueueUniqueWork("WidgetLocationWorker_onetime", ExistingWorkPolicy.REPLACE,
										Collections.singletonList(workRequest))
						} else
						{ Timber.d("Failed to schedule location update: location background permissions are not approved.")
						}
					}

					for (appWidgetId in targetIds)
					{
						// A null lookup result marks the widget as unconfigured and sends it down
						// the prompt branch below.
						val dWidgetConfiguration =
							PogodaService.widgetStore.configurations.get(appWidgetId.toLong()) as DWidgetConfiguration?

						val widgetConfiguration =
							dWidgetConfiguration?.let {

								// The stored theme is used as an index into WidgetTheme.values(),
								// so it must be a valid ordinal or this line throws.
								WidgetConfigurationData(
									dWidgetConfiguration.widgetId.toInt(),
									dWidgetConfiguration.widgetType,
									dWidgetConfiguration.widgetCurrentLayoutType,
									dWidgetConfiguration.placeId,
									WidgetTheme.values()[dWidgetConfiguration.theme],
									dWidgetConfiguration.alpha
								)
							}

						if (widgetConfiguration != null)
						{
							if (WidgetType.isPollution(widgetType))
							{
								val updater = AppWidgetUpdater(context, appWidgetId, refresh)
								// Each widget gets its own scope on the IO dispatcher, and the
								// method returns before the fetch finishes, so the boolean result
								// says nothing about whether the update succeeded.
								CoroutineScope(Dispatchers.IO).launch {
									updater.fetchPollutionDataAndUpdateWidget(widgetConfiguration)
								}
							} else
							{
								val updater = AppWidgetUpdater(context, appWidgetId, refresh)
								CoroutineScope(Dispatchers.IO).launch {
									fetchDataAndUpdateWidget(updater, widgetConfiguration)
								}
							}
						} else
						{
							// Unconfigured widgets get the default-theme layout, with the
							// configuration view shown, the progress view and the content hidden,
							// and a tap that opens the configuration activity.
							Timber.d("($appWidgetId) Configuration is empty")
							Timber.d("($appWidgetId): updateAppWidgetEmptyConfiguration")

							val layout    = WidgetType.getLayoutForTheme(widgetType, WidgetTheme.DEFAULT)

							val it        = Intent(context, WidgetConfigurationActivity::class.java)

							it.putExtra("appWidgetId", appWidgetId)
							it.putExtra("pogoda.widget.refresh", true)

							// FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE
							val pendingIntent =
								PendingIntent.getActivity(context,
									appWidgetId, it, 201326592)

							val widgetView = RemoteViews(context.packageName, layout)

							widgetView.setViewVisibility(R.id.configuration, 0)
							widgetView.setViewVisibility(R.id.progress, 8)

							// The small smog layout names its content view differently, so the
							// view id hidden here depends on the widget type.
							if (widgetType == WidgetType.SMOG_SMALL)
								widgetView.setViewVisibility(R.id.widgetContentSmogSmall, 4)
							else widgetView.setViewVisibility(R.id.widgetContent, 4)

							widgetView.setOnClickPendingIntent(R.id.configuration, pendingIntent)
							val appWidgetManager = AppWidgetManager.getInstance(context)

							appWidgetManager.updateAppWidget(appWidgetId, widgetView)
						}
					}
				}

				handled = true
			}

			return handled
		}

		@JvmStatic
		fun onWidgetsDeleted(
			context: Context,
			appWidgetIds: IntArray
		)
		{ val widgetStore = PogodaService.widgetStore
			val ids = appWidgetIds
				.map { it.toLong() }

			// Configuration and cache are both keyed by the widget id as a Long, so both are
			// cleared for the same ids.
			widgetStore.configurations.removeByIds(ids)
			widgetStore.cache.removeByIds(ids)

			// Location work is cancelled only when the service reports no widget ids left, which
			// covers widgets of every type.
			if (PogodaService.getWidgetIds().isEmpty())
			{ Timber.d("removePeriodicUpdates")

				val workManager = WorkManager.getInstance(context)

				// Cancel all work tagged for widget location updates on the background executor
				workManager.cancelAllWorkByTag("WIDGET_LOCATION_WORKER_TAG")
			}
		}
	}
}
