/*
 * FrameLayout that inflates the no-data layout and, on showDescription, puts a string resource
 * into its description text and makes itself visible.
 */
package pl.obsalix.pogoda.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.StringRes
import pl.obsalix.pogoda.R

class NoDataView
    constructor(
        context: Context, attrs: AttributeSet?
    ) : FrameLayout(context, attrs, DEFAULT_VALUE) {

    private val viewCache = LinkedHashMap<Int, View>()

    init {
        LayoutInflater.from(context).inflate(R.layout.view_no_data, this, true)
    }

    // The description view is cached after the first lookup; if the layout lacks it, the cast
    // below throws.
    fun showDescription(@StringRes description: Int) {
        var view = viewCache[R.id.description]
        if (view == null) {
            view = findViewById(R.id.description)
            if (view != null) {
                viewCache[R.id.description] = view
            }
        }
        (view as TextView).setText(description)
        // The class only ever sets itself VISIBLE and never hides itself again.
        visibility = View.VISIBLE
    }

    companion object {
        private const val DEFAULT_VALUE = 0
    }
}
