/*
 * Slides the activity's toolbar container in step with a RecyclerView's vertical scroll, hiding it
 * as content moves up and revealing it as content moves down.
 */
package pl.obsalix.pogoda.utils.extensions

import androidx.fragment.app.FragmentContainerView
import androidx.recyclerview.widget.RecyclerView
import navigation.BaseNavigationFragment
import pl.obsalix.pogoda.MainActivity
import pl.obsalix.pogoda.R

class AppToolbarScrollListener(private val activity: MainActivity, private val fragment: BaseNavigationFragment<*, *>): RecyclerView.OnScrollListener()
{
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int)
    {
        // This is an identity check, so scrolling in any fragment that is not the activity's
        // current navigation listener leaves the toolbar untouched.
        if(activity.navigationListener === fragment) {
            val toolbarFrameLayout = activity.findViewById<FragmentContainerView>(R.id.appToolbar)!!
            // The toolbar follows the list, hiding by at most its own height.
            toolbarFrameLayout.translationY =
                (toolbarFrameLayout.translationY - dy).coerceIn(-toolbarFrameLayout.height.toFloat(), 0f)
        }
    }
}
