package com.google.android.gms.internal.measurement

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.inputmethod.InputMethodManager
import java.io.IOException
import java.time.LocalDateTime
import java.time.ZoneId
import place.Place

/**
 * The app's small helpers.
 */
object AppHelpers {
    /** Whether the failure is a network (I/O) error. */
    @JvmStatic
    fun isNetworkError(e: Throwable): Boolean = e is IOException

    /** Now, in the place's own time zone. */
    @JvmStatic
    fun nowInPlace(place: Place): LocalDateTime = LocalDateTime.now(ZoneId.of(place.timezoneId))

    /** Logs a failure under a tag. */
    @JvmStatic
    fun logWarning(tag: String, e: Throwable) {
        Log.w(tag, e.message, e)
    }

    /** Hides the soft keyboard from the activity's focused view. */
    @JvmStatic
    fun hideKeyboard(context: Context) {
        val view = (context as? Activity)?.currentFocus ?: return
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }
}
