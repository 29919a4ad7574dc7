/*
 * One callback object that implements several listener interfaces. Its meaning depends on the
 * target k and, for activity results, on the selector e. The interface the caller invokes decides
 * the path: a player listener notification, a permission or location follow-up for one of four
 * screens, an Intent handoff when a task completes, forwarding a success value to a stored
 * function, or turning a result Bundle into a token string. Each path casts k to the type it
 * needs, so a mismatched k throws ClassCastException.
 */
package com.google.android.exoplayer2

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.result.ActivityResultCallback
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import java.io.IOException
import pl.obsalix.pogoda.MainActivity
import pl.obsalix.pogoda.location.ProvidersUnavailableAction
import pl.obsalix.pogoda.search.inner.LocationSearchFragment
import pl.obsalix.pogoda.splash.SplashFragment
import pl.obsalix.pogoda.utils.extensions.checkLocationPermission
import pl.obsalix.pogoda.utils.extensions.requestLocationPermission
import pl.obsalix.pogoda.widget.configuration.WidgetConfigurationActivity

class h0_2(val k: Any?, val e: Int) :
    r6.l_2.a_2<Any?>, Continuation<Any?, Any?>, OnCompleteListener<Any?>, OnSuccessListener<Any?>,
    ActivityResultCallback<Any?> {

    /**
     * Requires k to be a b1_2 and listener to be a d1_2.b_2, then calls s() on the listener.
     */
    override fun b(listener: Any?) {
        val info = k as b1_2
        val playerListener = listener as d1_2.b_2
        val error: ExoPlaybackException? = info.f
        playerListener.s()
    }

    override fun onActivityResult(result: Any?) {
        // Cases 5 and 7 expect a Boolean result. Case 6 does not read the result and asks again
        // through the fragment's launcher. Any other e, such as 0, is treated as
        // WidgetConfigurationActivity.
        when (e) {
            5 -> {
                val activity = k as MainActivity
                val granted = result as Boolean
                activity.locationHelper.onPermissionResult(
                    granted,
                    activity.onPermissionGranted,
                    activity.onPermissionDenied
                )
            }
            6 -> {
                val fragment = k as LocationSearchFragment
                fragment.requestLocationPermission(fragment.permissionLauncher)
            }
            7 -> {
                val fragment = k as SplashFragment
                val granted = result as Boolean
                fragment.checkLocationPermission(granted, fragment.onPermissionGranted, fragment.onPermissionDenied)
            }
            else -> {
                val activity = k as WidgetConfigurationActivity
                val helper = activity.locationHelper
                helper.checkProviders(ProvidersUnavailableAction(helper))
            }
        }
    }

    override fun onComplete(task: Task<Any?>) {
        com.google.firebase.messaging.h0_2.a(k as Intent)
    }

    override fun onSuccess(result: Any?) {
        @Suppress("UNCHECKED_CAST")
        val callback = k as (Any?) -> Unit
        callback(result)
    }

    /**
     * getResult rethrows an IOException the task failed with, and a missing Bundle becomes
     * SERVICE_NOT_AVAILABLE.
     */
    override fun then(task: Task<Any?>): Any? {
        val result = task.getResult(IOException::class.java) as Bundle?
            ?: throw IOException("SERVICE_NOT_AVAILABLE")
        // Tokens are looked up in order: registration_id, then unregistered. For example, a Bundle
        // holding only unregistered=x returns x. A Bundle with neither key falls through to the
        // error checks.
        var token = result.getString("registration_id")
        if (token == null) {
            token = result.getString("unregistered")
            if (token == null) {
                val error = result.getString("error")
                // RST is tested before the generic branch so it maps to INSTANCE_ID_RESET. Any
                // other error text becomes the exception message, so error=FOO throws
                // IOException("FOO").
                if ("RST" == error) {
                    throw IOException("INSTANCE_ID_RESET")
                }
                if (error != null) {
                    throw IOException(error)
                }
                // A Bundle with no token and no error is logged with a fresh Throwable, for a
                // stack trace, before the call fails.
                Log.w("FirebaseMessaging", "Unexpected response: $result", Throwable())
                throw IOException("SERVICE_NOT_AVAILABLE")
            }
        }
        return token
    }
}
