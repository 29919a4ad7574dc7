package pl.obsalix.pogoda.utils.extensions

import androidx.fragment.app.FragmentContainerView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.play.core.appupdate.d_2
import navigation.BaseNavigationFragment
import pl.obsalix.pogoda.MainActivity
import pl.obsalix.pogoda.ViewIds

class AppToolbarScrollListener(private val activity: MainActivity, private val fragment: BaseNavigationFragment<*, *, *, *>): RecyclerView.OnScrollListener()
{
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int)
    {
        // Only the fragment set as the activity's current navigationListener moves the toolbar;
        // scrolls in other fragments' lists are ignored.
        if(activity.navigationListener === fragment) {
            // Looked up on every scroll rather than cached.
            val toolbarFrameLayout = activity.findViewById<FragmentContainerView>(ViewIds.appToolbar)
            d_2.V(toolbarFrameLayout, dy)
        }
    }
}
