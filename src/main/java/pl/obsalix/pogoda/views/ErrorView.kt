/*
 * Shows a full error screen whose header, description and button text depend on the kind of
 * failure. showError sorts a Throwable into CONNECTION, SERVER or APP and picks a numeric code. It
 * then makes the view visible and logs the throwable. showErrorType fills the texts and binds the
 * button to the caller's action. hide only changes visibility, so the last texts and click action
 * remain until the next showError call.
 */
package pl.obsalix.pogoda.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.IdRes
import com.google.android.gms.internal.measurement.AppHelpers
import pl.obsalix.backend.api.ApiCommunicationException
import pl.obsalix.backend.api.ApiException
import pl.obsalix.backend.api.NetworkException
import pl.obsalix.backend.api.ServerException
import pl.obsalix.pogoda.R

class ErrorView(
        context: Context,
        attrs: AttributeSet?
) : FrameLayout(context, attrs, DEFAULT_FLAGS) {

    val viewCache = LinkedHashMap<Int, View>()

    fun findCachedView(@IdRes resId: Int): View? {
        var view = viewCache[resId]
        if (view == null) {
            view = findViewById<View>(resId)
            if (view != null) {
                viewCache[resId] = view
            }
        }
        return view
    }

    /**
     * Chooses which set of string resources showErrorType applies.
     */
    enum class ErrorType {
        CONNECTION, SERVER, APP
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_error, this, true)
    }

    /**
     * Backend failures are recognized as subtypes of ApiCommunicationException, and any other
     * Throwable counts as an app error. For example, a ServerException with httpResponseCode 503
     * becomes SERVER with code 503, and an IllegalStateException becomes APP with -1.
     */
    fun showError(throwable: Throwable, onClickAction: () -> Unit) {
        if (throwable is ApiCommunicationException) {
            if (throwable is ApiException) {
                // A missing result or code falls back to 0, so the server header still gets a
                // number to format.
                showErrorType(ErrorType.SERVER, throwable.result?.code ?: 0, onClickAction)
            } else if (throwable is ServerException) {
                showErrorType(ErrorType.SERVER, throwable.httpResponseCode, onClickAction)
            } else if (throwable is NetworkException) {
                showErrorType(ErrorType.CONNECTION, -1, onClickAction)
            }
        } else {
            showErrorType(ErrorType.APP, -1, onClickAction)
        }
        visibility = View.VISIBLE

        // log error
        AppHelpers.logWarning("ErrorView", throwable)
    }

    /**
     * GONE removes the view from layout entirely rather than just hiding it.
     */
    fun hide() {
        visibility = View.GONE
    }

    /**
     * Can also be called directly with a chosen type. errorCode is used only by the SERVER branch,
     * where it is formatted into server_error_header, so the -1 passed for the other types never
     * appears.
     */
    fun showErrorType(errorType: ErrorType, errorCode: Int, onClickAction: () -> Unit) {
        (findCachedView(R.id.buttonAction) as Button).setOnClickListener { onClickAction() }
        when (errorType) {
            ErrorType.CONNECTION -> {
                (findCachedView(R.id.header) as TextView).text =
                        resources.getString(R.string.connection_error_header)
                (findCachedView(R.id.description) as TextView).text =
                        resources.getString(R.string.connection_error_description)
                (findCachedView(R.id.buttonAction) as Button).text =
                        resources.getString(R.string.refresh)
            }
            ErrorType.SERVER -> {
                (findCachedView(R.id.header) as TextView).text =
                        resources.getString(R.string.server_error_header, errorCode)
                (findCachedView(R.id.description) as TextView).text =
                        resources.getString(R.string.server_error_description)
                (findCachedView(R.id.buttonAction) as Button).text =
                        resources.getString(R.string.refresh)
            }
            // App errors offer an OK button instead of refresh, but the button still runs
            // onClickAction.
            ErrorType.APP -> {
                (findCachedView(R.id.header) as TextView).text =
                        resources.getString(R.string.app_error_header)
                (findCachedView(R.id.description) as TextView).text =
                        resources.getString(R.string.app_error_description)
                (findCachedView(R.id.buttonAction) as Button).text =
                        resources.getString(R.string.ok)
            }
        }
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
