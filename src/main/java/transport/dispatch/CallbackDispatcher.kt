/*
 * Routes many unrelated callbacks through one class. Each instance pairs a target object in field
 * with a kind number, and whichever interface method gets called casts field to the type it
 * expects. apply and onActivityResult switch on kind, so one method covers several jobs: sending a
 * gzipped JSON POST and reading the reply, clearing dropped-event rows in SQLite, failing a
 * TaskCompletionSource, checking campaign content against stored impressions, and handling
 * permission or activity results for screens. applyRefreshRate, both invoke overloads and then
 * ignore kind. An instance must be built with the field type that matches the method it will
 * receive, or the cast throws ClassCastException.
 */
package transport.dispatch

import analytics.PlaybackAnalyticsListener
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import android.view.Display
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import campaigns.CampaignContent
import com.google.android.exoplayer2.d1_2
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.encoders.EncodingException
import functions.Mapper
import inapp.ImpressionLogger
import inapp.LoggingConsumers
import inapp.MessageStreamManager
import io.reactivex.internal.operators.maybe.f_2
import io.reactivex.internal.operators.single.e_2
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import logging.Logging
import messages.ContentMapper
import model.DefaultLongTermAction
import pl.obsalix.pogoda.MainActivity
import pl.obsalix.pogoda.menu.AppMenuFragment
import pl.obsalix.pogoda.search.inner.InnerSearchFragment
import pl.obsalix.pogoda.splash.SplashFragment
import pl.obsalix.pogoda.utils.extensions.handleLocationSettingResult
import pl.obsalix.pogoda.utils.extensions.refreshLocation
import pl.obsalix.pogoda.utils.extensions.requestLocationPermission
import pl.obsalix.pogoda.welcome.WelcomeAction
import pl.obsalix.pogoda.welcome.WelcomeNotificationsFragment
import pl.obsalix.pogoda.welcome.WelcomePickLocationFragment
import pl.obsalix.pogoda.widget.configuration.inner.WidgetConfigurationFragment2
import reactive.MaybeStream
import rxfunctions.RxFunctions
import app.events.store.CursorMapper
import store.EventStore
import store.MapFunctions
import app.events.store.TypedBundleFactory
import util.DefaultVoidAction
import util.Weather
import video.FrameReleaseHelper

/**
 * One callback object shared by several unrelated callers; [kind] selects the branch
 * that runs and [field] holds the object that branch works on.
 */
class CallbackDispatcher(
    @JvmField val field: Any?,
    @JvmField val kind: Int,
) : EventStore.Operation<Any?, Any?>, Weather.FlagsEvent<Any?>, Weather.Event<Any?>,
    FrameReleaseHelper.DisplayHelper.Listener, Mapper<Any?, Any?>, SuccessContinuation<Any?, Any?>,
    ActivityResultCallback<Any?> {

    /**
     * Derives vsync timing from the display's refresh rate. For example, 60 Hz gives 1,000,000,000
     * / 60 = 16,666,666 ns as the duration and 16,666,666 * 80 / 100 = 13,333,332 ns as the
     * offset.
     */
    override fun applyRefreshRate(display: Display?) {
        val v = field as FrameReleaseHelper
        if (display != null) {
            // Refresh period in nanoseconds; the offset is 80% of it.
            val refreshPeriodNs = (1_000_000_000.0 / display.getRefreshRate()).toLong()
            v.vsyncDurationNs = refreshPeriodNs
            // The code multiplies before dividing so the integer math keeps the low digits.
            // Dividing by 100 first would give 166,666 * 80 = 13,333,280 instead.
            v.vsyncOffsetNs = (refreshPeriodNs * 80) / 100
        } else {
            // With no display, both fields get the same fixed value instead of a measured period.
            Log.w("VideoFrameReleaseHelper", "Unable to query display refresh rate")
            v.vsyncDurationNs = -9_223_372_036_854_775_807L
            v.vsyncOffsetNs = -9_223_372_036_854_775_807L
        }
    }

    /**
     * The result depends on kind. Kind 0 performs an HTTP exchange and returns an HttpResponse, 1
     * writes to the database and returns null, 5 fails a task and returns a fixed object, and
     * every other kind returns a MaybeStream built around the given content. input must have the
     * type that branch casts to.
     */
    override fun apply(input: Any?): Any? {
        when (kind) {
            0 -> {
                val backend = field as CctBackend
                val httpRequest = input as CctBackend.HttpRequest
                val url = httpRequest.url
                val tag = Logging.getTag("CctTransportBackend")
                if (Log.isLoggable(tag, 4)) {
                    Log.i(tag, String.format("Making request to: %s", url))
                }
                // Redirects are not followed on this connection. A redirect reply comes back to
                // the caller as its status plus the Location URL.
                val conn = httpRequest.url.openConnection() as HttpURLConnection
                // The connect timeout is fixed at 30 seconds, while the read timeout comes from
                // the backend.
                conn.setConnectTimeout(30000)
                conn.setReadTimeout(backend.readTimeout)
                conn.setDoOutput(true)
                conn.setInstanceFollowRedirects(false)
                conn.setRequestMethod("POST")
                conn.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.9"))
                // The body is gzip-compressed below, so Content-Encoding must say gzip.
                // Accept-Encoding lets the server compress its reply, which the response branch
                // checks before unzipping.
                conn.setRequestProperty("Content-Encoding", "gzip")
                conn.setRequestProperty("Content-Type", "application/json")
                conn.setRequestProperty("Accept-Encoding", "gzip")
                val apiKey = httpRequest.apiKey
                // The API key header is sent only when the request carries one.
                if (apiKey != null) {
                    conn.setRequestProperty("X-Goog-Api-Key", apiKey)
                }
                // Connection failures are reported as 500, encoding failures as 400.
                try {
                    // getOutputStream is where the connection is opened, so connect and
                    // host-lookup failures surface here. The inner use closes the GZIPOutputStream
                    // first, which writes the gzip trailer before the connection stream closes.
                    conn.getOutputStream().use { output ->
                        GZIPOutputStream(output).use { gos ->
                            backend.dataEncoder.encode(
                                BufferedWriter(OutputStreamWriter(gos)),
                                httpRequest.body,
                            )
                        }
                    }
                } catch (e: ConnectException) {
                    Logging.error("CctTransportBackend", "Couldn't open connection, returning with 500", e)
                    return CctBackend.HttpResponse(500, null, 0L)
                } catch (e: UnknownHostException) {
                    Logging.error("CctTransportBackend", "Couldn't open connection, returning with 500", e)
                    return CctBackend.HttpResponse(500, null, 0L)
                } catch (e: EncodingException) {
                    Logging.error("CctTransportBackend", "Couldn't encode request, returning with 400", e)
                    return CctBackend.HttpResponse(400, null, 0L)
                } catch (e: IOException) {
                    // ConnectException and UnknownHostException extend IOException, so their
                    // handlers must come before this one. Any other IOException reaching this
                    // point, such as a failure while writing the body, is reported as 400.
                    Logging.error("CctTransportBackend", "Couldn't encode request, returning with 400", e)
                    return CctBackend.HttpResponse(400, null, 0L)
                }
                // Reading the status code waits for the server's reply; nothing is retried in this
                // method.
                val statusCode = conn.getResponseCode()
                val tag2 = Logging.getTag("CctTransportBackend")
                if (Log.isLoggable(tag2, 4)) {
                    Log.i(tag2, String.format("Status Code: %d", statusCode))
                }
                Logging.debug(
                    "CctTransportBackend",
                    "Content-Type: %s",
                    conn.getHeaderField("Content-Type"),
                )
                Logging.debug(
                    "CctTransportBackend",
                    "Content-Encoding: %s",
                    conn.getHeaderField("Content-Encoding"),
                )
                // Redirect codes 301, 302 and 307 return the Location header as a URL with a wait
                // time of 0, for the caller to act on.
                if ((statusCode == 302) || ((statusCode == 301) || (statusCode == 307))) {
                    val loc = conn.getHeaderField("Location")
                    return CctBackend.HttpResponse(statusCode, URL(loc), 0L)
                }
                // Any other non-200 status, including other 2xx codes, returns without reading a
                // body and with a wait time of 0.
                if (statusCode != 200) {
                    return CctBackend.HttpResponse(statusCode, null, 0L)
                }
                // Only a 200 reply is parsed, and its body is unzipped only when the server
                // declared gzip. If the body gives nextRequestWaitMillis of 5000, the result is
                // HttpResponse(200, null, 5000).
                val inputStream = conn.getInputStream()
                return inputStream.use { raw ->
                    val gz =
                        if ("gzip" == conn.getHeaderField("Content-Encoding")) GZIPInputStream(raw) else raw
                    gz.use { stream ->
                        val parsed = DefaultLongTermAction.parse(BufferedReader(InputStreamReader(stream)))
                        CctBackend.HttpResponse(statusCode, null, parsed.nextRequestWaitMillis)
                    }
                }
            }

            // Both statements run on the caller's database in this order: the dropped-event rows
            // are removed, then the metrics upload time is set to the store clock's current value.
            1 -> {
                val store = field as EventStore
                val db = input as SQLiteDatabase
                db.compileStatement("DELETE FROM log_event_dropped").execute()
                db.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.now()).execute()
                return null
            }

            // Throwables that are not Exceptions, such as Errors, are wrapped in RuntimeException
            // because setException accepts only an Exception.
            5 -> {
                val taskCompletionSource = field as TaskCompletionSource<Any>
                val cause = input as Throwable
                if (cause is Exception) {
                    taskCompletionSource.setException(cause)
                } else {
                    taskCompletionSource.setException(RuntimeException(cause))
                }
                return io.reactivex.internal.operators.maybe.d_2.e
            }

            else -> {
                // Test messages are emitted directly; others are first checked against the stored impressions.
                val manager = field as MessageStreamManager
                val content = input as CampaignContent
                val result: MaybeStream<*>
                // A test message passes through unchanged and never touches impression storage.
                if (content.isTestMessage()) {
                    result = MaybeStream.just(content)
                } else {
                    val storage = manager.impressionStorage
                    // The campaign id comes from whichever payload case is set. Any case other
                    // than the vanilla payload reads the experimental payload.
                    val campaignId: String? =
                        if (content.getPayloadCase() == CampaignContent.PayloadCase.VANILLA_PAYLOAD) {
                            content.getVanillaPayload().getCampaignId()
                        } else {
                            content.getExperimentalPayload().getCampaignId()
                        }
                    // The loaded impressions are fed through several operators, and the resulting
                    // values are then tested against campaignId with ValuePredicate.
                    val impressions = storage.loadAll()
                    val seenLists = io.reactivex.internal.operators.maybe.n_2(impressions, TypedBundleFactory(7))
                    val seenStream = io.reactivex.internal.operators.mixed.a_2(seenLists, IterableFunctions(8))
                    val seenIds = io.reactivex.internal.operators.observable.j_2(seenStream, MapFunctions(5))
                    // campaignId is checked after the earlier operators are built but before the
                    // predicate receives it, so a missing id throws NullPointerException here.
                    if (campaignId == null) {
                        throw NullPointerException("element is null")
                    }
                    val matches = io.reactivex.internal.operators.observable.b_2(
                        seenIds,
                        RxFunctions.ValuePredicate(campaignId),
                    )
                    val withErrorLog = io.reactivex.internal.operators.single.a_2(matches, LoggingConsumers(1))
                    val fallbackValue: Boolean? = false
                    if (fallbackValue == null) {
                        throw NullPointerException("item is null")
                    }
                    val fallback = io.reactivex.internal.operators.single.c_2(fallbackValue)
                    val resumed = e_2(withErrorLog, RxFunctions.ConstantFunction(fallback))
                    val withResultLog = io.reactivex.internal.operators.single.b_2(resumed, ImpressionLogger(content))
                    val filtered = f_2(withResultLog, CursorMapper(6))
                    result = io.reactivex.internal.operators.maybe.n_2(filtered, ContentMapper(content))
                }
                return result
            }
        }
    }

    /**
     * kind is ignored here; field must be an EventInfo, which is passed to the listener's onEvent.
     */
    override fun invoke(listener: Any?) {
        val info = field as PlaybackAnalyticsListener.EventInfo
        (listener as PlaybackAnalyticsListener).onEvent(info)
    }

    /**
     * A new wrapper around flags is built on every call and passed to the listener's l method.
     */
    override fun invoke(listener: Any?, flags: DefaultVoidAction) {
        val playerListener = listener as d1_2.b_2
        playerListener.l(d1_2.c_2(flags))
    }

    /**
     * kind selects both the screen held in field and the type of result. Kinds 8 and 11 take an
     * ActivityResult, kind 10 ignores the result, and every other kind takes a Boolean permission
     * grant.
     */
    override fun onActivityResult(result: Any?) {
        when (kind) {
            8 -> {
                val activity = field as MainActivity
                val activityResult = result as ActivityResult
                activity.getLocationHelper().onSettingsResult(activityResult, activity.permissionLauncher)
            }

            9 -> {
                val fragment = field as AppMenuFragment
                val granted = result as Boolean
                // Kinds 9 and 13 and the default branch make the same requestLocationPermission
                // call, each with the grant and its own fragment's settings and resolution
                // launchers.
                fragment.requestLocationPermission(
                    granted,
                    fragment.appSettingsLauncher,
                    fragment.resolutionLauncher,
                )
            }

            10 -> {
                val fragment = field as InnerSearchFragment
                // The result is not read; the location is refreshed whatever the result was.
                fragment.refreshLocation()
            }

            11 -> {
                val fragment = field as SplashFragment
                val activityResult = result as ActivityResult
                fragment.handleLocationSettingResult(activityResult, fragment.settingsLauncher)
            }

            12 -> {
                val fragment = field as WelcomeNotificationsFragment
                val granted = result as Boolean
                // A grant moves the welcome flow on through the view model. A refusal only shows a
                // snackbar and dispatches nothing.
                if (granted) {
                    fragment.getViewModel().dispatch(WelcomeAction.NotificationsAllowed)
                } else {
                    fragment.showNotificationPermissionSnackbar()
                }
            }

            13 -> {
                val fragment = field as WelcomePickLocationFragment
                val granted = result as Boolean
                fragment.requestLocationPermission(
                    granted,
                    fragment.appSettingsLauncher,
                    fragment.resolutionLauncher,
                )
            }

            else -> {
                // Every kind not listed above lands here, so an instance with a kind outside 8–13
                // must hold a WidgetConfigurationFragment2.
                val widgetConfigurationFragment2 = field as WidgetConfigurationFragment2
                val granted = result as Boolean
                widgetConfigurationFragment2.requestLocationPermission(
                    granted,
                    widgetConfigurationFragment2.appSettingsLauncher,
                    widgetConfigurationFragment2.resolutionLauncher,
                )
            }
        }
    }

    /**
     * Both input and kind are ignored. The returned task is already complete, with field as its
     * result.
     */
    override fun then(input: Any?): Task<Any?> {
        val response = field as com.google.firebase.remoteconfig.internal.b_2.a_2
        return Tasks.forResult<Any?>(response)
    }
}
