/*
 * Acts as a single callback object whose methods each cast target to a different type, with tag
 * choosing the branch in invoke and onActivityResult. It covers playback listener dispatch, metric
 * resets, activity and permission results, and failure forwarding. It also handles indicator
 * toolbar scrolling and adds an installations auth header to an HTTP request before the chain
 * continues.
 */
package actions

import analytics.AnalyticsListener
import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.widget.NestedScrollView
import com.google.android.exoplayer2.b1_2
import com.google.android.exoplayer2.d1_2
import com.google.android.exoplayer2.i0_2
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.appupdate.d_2
import functions.Function
import guard.Guard
import installations.InstallationToken
import listeners.ListenerSet
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.indicator.IndicatorFragment
import pl.obsalix.pogoda.search.inner.SearchInnerFragment
import pl.obsalix.pogoda.splash.SplashEvents
import pl.obsalix.pogoda.splash.SplashFragment
import pl.obsalix.pogoda.utils.extensions.onPermissionResult
import pl.obsalix.pogoda.views.DoubleIconToolbar
import pl.obsalix.pogoda.widget.configuration.WidgetConfigurationActivity
import streams.StreamSource
import java.net.HttpURLConnection

class DispatchAction(
    val target: Any,
    val tag: Int
) : Guard.CriticalSection<Any?>, ListenerSet.Event<Any?>, Function<Any?, Any?>, SuccessContinuation<Any?, Any?>,
    OnFailureListener, NestedScrollView.c_2, ActivityResultCallback<Any?> {

    override fun invoke(result: Any?) {
        when (tag) {
            1 -> {
                val target = target as b1_2
                val result = result as d1_2.b_2

                result.b(target.f)
            }
            2 -> {
                val target = target as i0_2

                (result as d1_2.b_2).e(target.B)
            }
            else -> {
                result as AnalyticsListener
            }
        }
    }

    override fun execute(): Any? {
        val target = target as EventUploader
        target.metricsStore.resetMetrics()
        // Null is returned because the reset produces no value for the critical section.
        return null
    }

    override fun apply(value: Any?): Any? {
        val target = target as StreamSource
        // The Boolean is only type-checked, so any other value throws ClassCastException, and the
        // source is returned whatever the flag is.
        value as Boolean
        return target
    }

    override fun onActivityResult(result: Any?) {
        when (tag) {
            9 -> {
                val target = target as SearchInnerFragment
                val result = result as Boolean

                // Here the result is the permission grant flag, routed to the fragment's granted
                // or denied callback.
                target.onPermissionResult(result, target.onGranted, target.onDenied)
            }
            10 -> {
                val target = target as SplashFragment
                val result = result as ActivityResult

                // Any code other than RESULT_OK, such as a cancel, dispatches nothing.
                if (result.resultCode == Activity.RESULT_OK) {
                    target.viewModel.dispatch(SplashEvents.ResultOk)
                }
            }
            else -> {
                // Every tag other than 9 and 10 lands here, so the target must be a
                // WidgetConfigurationActivity.
                val target = target as WidgetConfigurationActivity
                val result = result as ActivityResult

                target.locationHelper.handleResult(result, target.permissionLauncher)
            }
        }
    }

    override fun onFailure(e: Exception) {
        // The target is a plain exception handler, and the failure is forwarded as it is.
        @Suppress("UNCHECKED_CAST") val target = target as (Exception) -> Unit
        target(e)
    }

    override fun c(view: NestedScrollView, scrollY: Int, oldScrollY: Int) {
        val target = target as IndicatorFragment
        val toolbar = target.findCachedViewById(R.id.toolbar) as DoubleIconToolbar
        // Unlike the home screen listener, this passes the delta on every scroll with no status or
        // visibility check; for example, 50 after 80 gives -30.
        d_2.V(toolbar, scrollY - oldScrollY)
    }

    override fun then(result: Any?): Task<Any?> {
        val target = target as HttpURLConnection
        val token = result as InstallationToken
        // setRequestProperty must run before the connection is opened, or HttpURLConnection throws
        // IllegalStateException. The null-result task only signals that the header is set.
        target.setRequestProperty("X-Goog-Firebase-Installations-Auth", token.getToken())
        return Tasks.forResult(null)
    }
}
