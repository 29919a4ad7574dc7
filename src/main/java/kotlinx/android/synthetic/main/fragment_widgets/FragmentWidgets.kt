/*
 * Typed lookups into fragment_widgets for WidgetsFragment. Each read searches the current fragment
 * view by id, with no caching. requireView throws before onCreateView or after onDestroyView, and
 * !! throws on a missing id.
 */
package kotlinx.android.synthetic.main.fragment_widgets

import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.tabs.TabLayout
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.views.DoubleIconToolbar

/** The views of fragment_widgets that WidgetsFragment uses. */
val Fragment.toolbar: DoubleIconToolbar
    get() = requireView().findViewById<DoubleIconToolbar>(R.id.toolbar)!!

val Fragment.widgetsList: ViewPager2
    get() = requireView().findViewById<ViewPager2>(R.id.widgetsList)!!

val Fragment.listIndicator: TabLayout
    get() = requireView().findViewById<TabLayout>(R.id.listIndicator)!!

val Fragment.addWidgetBtn: Button
    get() = requireView().findViewById<Button>(R.id.addWidgetBtn)!!

/**
 * A same-named loader getter for fragment_alerts looks up the same id and type.
 */
val Fragment.loader: ShimmerFrameLayout
    get() = requireView().findViewById<ShimmerFrameLayout>(R.id.loader)!!
