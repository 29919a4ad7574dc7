/*
 * Shows a snackbar telling the user that cached data is on screen, why fresh data failed and when
 * the cached copy was taken, with a refresh action. showOldData takes each update: a null snapshot
 * hides the snackbar, and a snapshot is shown only once per objDateTime. ErrorMessages turns the
 * failure into the header text.
 */
package app.icons

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import pl.obsalix.backend.api.ApiCommunicationException
import pl.obsalix.backend.api.ApiException
import pl.obsalix.backend.api.NetworkException
import pl.obsalix.backend.api.ServerException
import pl.obsalix.backend.store.cache.CachedObjectSupplement
import pl.obsalix.pogoda.R
import java.time.LocalDateTime
import java.util.concurrent.TimeUnit

class OldDataSnackbar(private val anchorView: View, private val context: Context) {

    companion object {
        /**
         * 4000 ms; Snackbar.make accepts a custom duration in milliseconds besides its LENGTH
         * constants.
         */
        val snackbarDuration = TimeUnit.MILLISECONDS.convert(4, TimeUnit.SECONDS).toInt()
    }

    private var snackbar: Snackbar? = null
    private var lastShownTime: LocalDateTime? = null

    fun showOldData(snapshot: CachedObjectSupplement?, onRefresh: (() -> Unit)?) {
        if (snapshot == null) {
            snackbar?.dismiss()
            // Resetting lastShownTime lets a snapshot with the same objDateTime show again after
            // fresh data came in between.
            lastShownTime = null
        }
        else if (lastShownTime != snapshot.objDateTime) {
            lastShownTime = snapshot.objDateTime
            // The third argument is a hint picked by failure type: try later for API and server
            // errors, check the connection for network errors; the when has no else, so these
            // three types must cover every possible cause.
            val message = context.getString(R.string.old_data_msg,
                ErrorMessages.getErrorMessage(context, snapshot.cause),
                DateFormats.dateTimeFormat.format(snapshot.objDateTime),
                when (snapshot.cause) {
                    is ApiException -> context.getString(R.string.snackbar_try_later_description)
                    is ServerException -> context.getString(R.string.snackbar_try_later_description)
                    is NetworkException -> context.getString(R.string.snackbar_check_connection_description)
                })
            val snackbar = Snackbar.make(anchorView, message, snackbarDuration)
            snackbar.setAction(
                snackbar.context.getText(R.string.refresh)
            ) { onRefresh?.invoke() }
            val color = context.getColor(R.color.fontWhite)
            val snackbarView = snackbar.view as ViewGroup
            (snackbarView.getChildAt(0) as SnackbarContentLayout).actionView.setTextColor(color)
            snackbar.setActionTextColor(context.getColor(R.color.fontWhite))
            snackbar.show()
            this.snackbar = snackbar

            snackbarView?.background = context.getDrawable(R.drawable.bg_snackbar)
        }
    }

    object ErrorMessages {

        fun getErrorMessage(ctx: Context, cause: Throwable) : String =
            if (cause is ApiCommunicationException) {
                // ApiException shows its result code, or -1 when there is no result;
                // ServerException shows the HTTP status; any Throwable outside
                // ApiCommunicationException gets the generic app header.
                when (cause) {
                    is ApiException ->
                        ctx.getString(
                            R.string.server_error_header,
                            cause.result?.code ?: -1)
                    is ServerException ->
                        ctx.getString(
                            R.string.server_error_header,
                            cause.httpResponseCode)
                    is NetworkException -> ctx.getString(R.string.connection_error_header)
                }
            } else {
                ctx.getString(R.string.app_error_header)
            }
        }
}
