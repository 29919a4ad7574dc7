package pl.obsalix.pogoda.detail

import androidx.recyclerview.widget.RecyclerView
import pl.obsalix.pogoda.ViewIds

class ScrollToPositionCallback(private val component: DetailNavigationComponent) : (Int) -> Unit {
    override fun invoke(position: Int) {
        // A new scroller is built on every call; with no layout manager nothing scrolls.
        CenteringSmoothScroller(component.findViewById<RecyclerView>(ViewIds.rvNavigation).context).apply {
            a = position

            component.findViewById<RecyclerView>(ViewIds.rvNavigation).layoutManager?.z0(this)
        }
    }
}
