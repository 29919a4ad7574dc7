package app.tabs

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import logging.AppLogger

/**
 * A chart or table tab of the 240 h and 45 d screens. The parent hands it the data and the load
 * steps; the tab keeps the state that outlives its view in [savedState].
 */
abstract class BaseChartFragment<T>(layoutResId: Int, private val emptyData: T) : Fragment(layoutResId) {

    var data: T = emptyData

    /** Kept by the parent across views and handed back as the "savedStateFragment" argument. */
    abstract val savedState: HashMap<String, Any?>

    /** New data arrived. */
    abstract fun onDataChanged(newValue: T)

    /** The content may be shown. */
    abstract fun onContentShown()

    /** A load finished and its data has been handed over. */
    abstract fun onRefreshStarted()

    /** A load started. */
    abstract fun showLoading()

    /** Back to the start of the content. */
    abstract fun onScrollReset()

    open fun clearViewCache() {}

    /** Renders the data already held, once there is a view. */
    fun renderIfReady() {
        if (view != null) onContentShown()
    }

    fun logRefresh() {
        AppLogger.log("refreshed ${javaClass.simpleName}")
        if (view != null) onScrollReset()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // An attached tab is visible; the visibility is reported once the view is laid out. Data
        // handed over while the tab had no view is drawn now.
        view.post {
            if (getView() == null) return@post
            if (data != emptyData) {
                onDataChanged(data)
                onRefreshStarted()
            }
            onHiddenChanged(isHidden)
        }
    }

    override fun onDestroyView() {
        onHiddenChanged(true)
        super.onDestroyView()
    }
}
