/*
 * A pager card for one alert that inflates its own layout and sends details-button taps to
 * onDetailsClick. The listener reads that property on each tap, so a reassignment takes effect at
 * once.
 */
package pl.obsalix.pogoda.views.alerts

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import pl.obsalix.pogoda.R

class AlertPagerView(
    context: Context,
    attrs: AttributeSet
): ConstraintLayout(context, attrs, DEFAULT_FLAGS) {

    private val viewCache = LinkedHashMap<Int, View>()
    /**
     * Each child is looked up once and then cached by id. A missing id returns null without being
     * cached, so later calls search again.
     */
    fun findCachedViewById(id: Int): View?
    = viewCache.getOrPut(key = id) {
        findViewById(id) ?: return null
    }

    var onDetailsClick: () -> Unit = AlertPagerEmptyAction

    init {
        LayoutInflater.from(context).inflate(R.layout.alert_pager_view, this, true)
        (findCachedViewById(R.id.btnDetails) as Button).setOnClickListener {
            onDetailsClick.invoke()
        }
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
