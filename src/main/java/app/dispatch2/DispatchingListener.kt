/*
 * Implements several unrelated callback interfaces in one object that wraps an arbitrary target.
 * Only accept and onActivityResult switch on kind; every other method ignores kind and casts
 * target to one fixed type. The casts are unchecked, so a target that does not match the interface
 * being called fails with a ClassCastException when the callback fires. The only state is the two
 * constructor values, and no method changes either of them. attachCompleter overrides nothing and
 * must be called directly.
 */
package app.dispatch2

import android.app.Activity
import android.content.ClipData
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.inputmethod.InputContentInfo
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.content.ContextCompat
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.work.ListenableWorker
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.exoplayer2.util.Consumer as ExoConsumer
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponent
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import io.reactivex.rxjava3.functions.Consumer as RxConsumer
import mapping.Mappers
import model.Snapshot
import pl.obsalix.msb.core.ImplementationSwitch
import pl.obsalix.msb.inappupdate.gms.GmsAppUpdater
import pl.obsalix.msb.location.GmsLocationClientFactory
import pl.obsalix.msb.location.HmsLocationClientFactory
import pl.obsalix.pogoda.MainActivity
import pl.obsalix.pogoda.location.LocationUpdates
import pl.obsalix.pogoda.location.WidgetLocationWorker
import pl.obsalix.pogoda.search.inner.LocationSearchFragment
import pl.obsalix.pogoda.splash.SplashFragment
import pl.obsalix.pogoda.utils.extensions.handleResult
import pl.obsalix.pogoda.utils.extensions.hostActivity
import pl.obsalix.pogoda.utils.extensions.resumeAfterResult
import pl.obsalix.pogoda.widget.configuration.inner.WidgetConfigurationFragment2
import state.RequestHolder
import state.ValueHolder
import timber.log.Timber
import kotlin.system.exitProcess

/**
 * Shared callback implementation; [kind] selects which body runs for [target].
 */
class DispatchingListener(val target: Any, val kind: Int) :
    InputConnectionCompat.OnCommitContentListener,
    SynchronizationGuard.CriticalSection<Any?>,
    ExoConsumer<Any>,
    Deferred.DeferredHandler<CrashlyticsNativeComponent>,
    OnCompleteListener<Any>,
    ActivityResultCallback<ActivityResult>,
    RxConsumer<Any> {

    /**
     * Reloads every active context from the initializer's store and passes each one to its
     * scheduler with 1 as the second argument. It returns null because the critical-section
     * interface requires a return value.
     */
    override fun execute(): Any? {
        val initializer = target as WorkInitializer
        for (context in initializer.store.loadActiveContexts()) {
            initializer.scheduler.schedule(context, 1)
        }
        return null
    }

    /**
     * Serves both the ExoPlayer and the RxJava Consumer interfaces, since both declare accept with
     * one argument.
     */
    override fun accept(o: Any) {
        // With kind 0 the argument is ignored and the holder's pending request is cleared. Any
        // other kind requires o to be a Snapshot, which is mapped into the holder's value.
        when (kind) {
            0 -> {
                val holder = target as RequestHolder
                holder.pending = null
            }
            else -> {
                val holder = target as ValueHolder
                holder.value = Mappers.map(o as Snapshot)
            }
        }
    }

    /**
     * Completes the worker's future with failure when location permission is missing. Otherwise it
     * hands the completer to a location callback and starts location updates, so the result is set
     * later through that callback and not here.
     */
    fun attachCompleter(completer: CallbackToFutureAdapter.Completer<ListenableWorker.Result>) {
        val worker = target as WidgetLocationWorker
        val context = worker.context
        // From API 29 onward only the background-location permission is checked. Below that, fine
        // location is checked instead. A value of 0 is PackageManager.PERMISSION_GRANTED.
        val granted = if (Build.VERSION.SDK_INT >= 29) {
            ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_BACKGROUND_LOCATION") == 0
        } else {
            ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == 0
        }
        // On failure it returns before any location client is built, so no updates are requested.
        if (!granted) {
            Timber.i("Location permissions are not approved")
            completer.set(ListenableWorker.Result.failure())
            return
        }
        val callback = WidgetLocationWorker.LocationCallback2(worker, completer)
        val applicationContext = worker.applicationContext
        // ImplementationSwitch picks one of the two factories, HMS or GMS, both built on the
        // application context.
        val locationService = ImplementationSwitch.select(
            HmsLocationClientFactory(applicationContext),
            GmsLocationClientFactory(applicationContext)
        )
        val locationRequest = worker.locationRequest
        val mainLooper = Looper.getMainLooper()
        // The main looper is passed along with the request and the callback.
        locationService.requestLocationUpdates(locationRequest, callback, mainLooper)
    }

    /**
     * Forwards the now-available native component provider to the proxy's static handler.
     */
    override fun handle(provider: Provider<CrashlyticsNativeComponent>) {
        CrashlyticsNativeComponentDeferredProxy.onNativeComponentAvailable(
            target as CrashlyticsNativeComponentDeferredProxy,
            provider
        )
    }

    /**
     * Kind 6 handles in-app update results, 7 rechecks location settings, 9 and 10 forward to
     * fragment helpers, and any other kind touches WidgetConfigurationFragment2.
     */
    override fun onActivityResult(result: ActivityResult) {
        when (kind) {
            6 -> {
                val updater = target as GmsAppUpdater
                val requestCode = updater.requestCode
                val resultCode = result.resultCode
                val trackEvent = updater.trackEvent
                var action = "klik"
                // Request code 46 is logged as IMMEDIATE and 47 as FLEXIBLE. Any other request
                // code does nothing.
                if (requestCode != 46) {
                    if (requestCode == 47) {
                        var category = "aktualizacja_flexible"
                        val label: String
                        // For FLEXIBLE, -1 (Activity.RESULT_OK) is tracked with label "aktualizuj"
                        // and 0 (RESULT_CANCELED) with label "nie". Every other code is tracked
                        // with empty category, action and label, and code 1 also logs a failure
                        // first.
                        if (resultCode != -1) {
                            if (resultCode != 0) {
                                if (resultCode == 1) {
                                    Timber.i("FLEXIBLE Updates result FAILED")
                                }
                                action = ""
                                label = ""
                                category = ""
                            } else {
                                Timber.i("FLEXIBLE Updates result CANCELED")
                                label = "nie"
                            }
                        } else {
                            Timber.i("FLEXIBLE Updates result OK")
                            label = "aktualizuj"
                        }
                        // Exactly one event is tracked per FLEXIBLE result, whichever branch ran.
                        trackEvent(category, action, label)
                    }
                } else if (resultCode != -1) {
                    if (resultCode == 0) {
                        Timber.i("IMMEDIATE Updates result FAILED")
                        trackEvent("aktualizacja_immediate", "klik", "x")
                        // finishAffinity closes the task's activities, and exitProcess then never
                        // returns, so the resultCode == 1 check below is not reached for code 0.
                        updater.activity.finishAffinity()
                        exitProcess(0)
                    }
                    if (resultCode == 1) {
                        Timber.i("IMMEDIATE Updates result FAILED")
                    }
                } else {
                    Timber.i("IMMEDIATE Updates result OK")
                }
            }
            7 -> {
                val activity = target as MainActivity
                val helper = activity.locationHelper()
                val launcher = activity.locationSettingResolutionRequestLauncher
                val context: Activity = helper.activity
                // Both branches re-run the settings check. The boolean passed is simply whether
                // fine location is currently granted.
                if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == 0) {
                    LocationUpdates.checkLocationSettings(helper, true, launcher)
                } else {
                    LocationUpdates.checkLocationSettings(helper, false, launcher)
                }
            }
            9 -> {
                val fragment = target as LocationSearchFragment
                fragment.handleResult(result, fragment.locationRequestLauncher)
            }
            10 -> {
                val fragment = target as SplashFragment
                fragment.resumeAfterResult(fragment.locationRequestLauncher)
            }
            else -> {
                val fragment = target as WidgetConfigurationFragment2
                fragment.hostActivity()
            }
        }
    }

    /**
     * Takes content committed by the input method on the target view and offers it to the view's
     * receive-content pipeline.
     */
    override fun onCommitContent(
        inputContentInfo: InputContentInfoCompat,
        flags: Int,
        opts: Bundle?
    ): Boolean {
        val view = target as View
        var extras = opts
        // Bit 1 requests read permission for the content URI.
        if (Build.VERSION.SDK_INT >= 25 && (flags and 1) != 0) {
            try {
                inputContentInfo.requestPermission()
            } catch (e: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                return false
            }
            // The platform InputContentInfo is put into a copy of the extras, so the caller's opts
            // Bundle is never modified. A null opts becomes a fresh Bundle.
            val info = inputContentInfo.unwrap() as InputContentInfo?
            extras = if (extras == null) {
                Bundle()
            } else {
                Bundle(extras)
            }
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", info)
        }
        // The content URI becomes the single ClipData item, labeled with the input's description.
        val data = ClipData(inputContentInfo.description, ClipData.Item(inputContentInfo.contentUri))
        // Source 2 is ContentInfoCompat.SOURCE_INPUT_METHOD.
        val payload = ContentInfoCompat.Builder(data, 2)
            .setLinkUri(inputContentInfo.linkUri)
            .setExtras(extras)
            .build()
        // performReceiveContent returns the part the view did not consume, so true means
        // everything was accepted. Any leftover, partial or whole, returns false.
        return ViewCompat.performReceiveContent(view, payload) == null
    }

    /**
     * Passes the task's result to target, which must be a one-argument function.
     */
    override fun onComplete(task: Task<Any>) {
        @Suppress("UNCHECKED_CAST")
        val success = target as (Any) -> Unit
        // Task.getResult throws when the task did not succeed, so target is only invoked with a
        // successful result.
        val result = task.result
        success(result)
    }
}
