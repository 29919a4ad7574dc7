/*
 * Finds the fragment_alerts views on the fragment's view by id each time one is read, with no
 * caching. requireView throws when the fragment has no view, before onCreateView or after
 * onDestroyView, and !! throws when the id is missing from the inflated layout.
 */
package kotlinx.android.synthetic.main.fragment_alerts

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.tabs.TabLayout
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.views.DoubleIconToolbar

/** The views of fragment_alerts that AlertsFragment uses. */
val Fragment.alertsList: ViewPager2
    get() = requireView().findViewById<ViewPager2>(R.id.alertsList)!!

val Fragment.listIndicator: TabLayout
    get() = requireView().findViewById<TabLayout>(R.id.listIndicator)!!

val Fragment.toolbar: DoubleIconToolbar
    get() = requireView().findViewById<DoubleIconToolbar>(R.id.toolbar)!!

val Fragment.tvPlace: TextView
    get() = requireView().findViewById<TextView>(R.id.tvPlace)!!

val Fragment.loader: ShimmerFrameLayout
    get() = requireView().findViewById<ShimmerFrameLayout>(R.id.loader)!!
