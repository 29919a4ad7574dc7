/*
 * Forwards a view click to one of two handlers chosen by kind, casting the untyped target and
 * argument to the types that branch expects.
 */
package app.listeners

import android.view.View
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import pl.obsalix.pogoda.indicator.IndicatorPresenter
import pl.obsalix.pogoda.indicator.IndicatorWeather

class ClickDispatcher(val target: Any, val kind: Int, val argument: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val bar: BaseTransientBottomBar<*> = target as Snackbar
                val listener = argument as View.OnClickListener
                // The caller's listener runs first, so it sees the click before the bar call that
                // follows.
                listener.onClick(view)
                // Dismiss the bar with the action event
                bar.b(1)
            }

            else -> {
                // Every nonzero kind lands here; a target or argument of the wrong type fails with
                // ClassCastException.
                val presenter = target as IndicatorPresenter
                val weather = argument as IndicatorWeather
                presenter.itemClickListener.onItemClick(weather)
            }
        }
    }
}
