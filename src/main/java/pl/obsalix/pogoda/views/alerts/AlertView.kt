/*
 * A list card for one alert that inflates its own layout and sends taps on its card to onClick.
 * That property is read at tap time, so the adapter can swap it on each bind.
 */
package pl.obsalix.pogoda.views.alerts

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.card.MaterialCardView
import pl.obsalix.pogoda.R

class AlertView(
    context: Context,
    attrs: AttributeSet
): ConstraintLayout(context, attrs, DEFAULT_FLAGS) {

    private val viewCache = LinkedHashMap<Int, View>()
    /**
     * Child views are cached by id after the first successful lookup. An id that is not found
     * returns null and is looked up again on the next call.
     */
    fun findCachedViewById(id: Int): View?
    = viewCache.getOrPut(key = id) {
        findViewById(id) ?: return null
    }

    var onClick: () -> Unit = AlertViewEmptyAction

    init {
        LayoutInflater.from(context).inflate(R.layout.alerts_alert_view, this, true)
        (findCachedViewById(R.id.content) as MaterialCardView).setOnClickListener {
            onClick.invoke()
        }
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
