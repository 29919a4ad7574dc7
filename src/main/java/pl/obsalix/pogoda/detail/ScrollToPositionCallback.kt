/*
 * Smoothly scrolls the component's RecyclerView so the given position ends up centered, using a
 * new CenteringSmoothScroller each call; does nothing when no layout manager is set.
 */
package pl.obsalix.pogoda.detail

import pl.obsalix.pogoda.R

import androidx.recyclerview.widget.RecyclerView

class ScrollToPositionCallback(private val component: DetailNavigationComponent) : (Int) -> Unit {
    override fun invoke(position: Int) {
        CenteringSmoothScroller(component.findViewById<RecyclerView>(R.id.rvNavigation)!!.context).apply {
            targetPosition = position

            component.findViewById<RecyclerView>(R.id.rvNavigation)!!.layoutManager?.startSmoothScroll(this)
        }
    }
}
