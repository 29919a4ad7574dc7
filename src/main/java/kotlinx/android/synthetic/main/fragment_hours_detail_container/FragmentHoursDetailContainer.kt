/*
 * Typed lookups into fragment_hours_detail_container for HoursDetailContainerFragment. Each read
 * searches the current fragment view by id, throws from requireView when the fragment has no view,
 * and throws at !! when the id is absent.
 */
package kotlinx.android.synthetic.main.fragment_hours_detail_container

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.detail.DetailLoaderView
import pl.obsalix.pogoda.detail.DetailNavigationComponent
import pl.obsalix.pogoda.views.DoubleIconToolbar
import pl.obsalix.pogoda.views.ErrorView

/** The views of fragment_hours_detail_container that HoursDetailContainerFragment uses. */
val Fragment.hoursDetailViewPager: ViewPager2
    get() = requireView().findViewById<ViewPager2>(R.id.hoursDetailViewPager)!!

val Fragment.detail_navigation_view: DetailNavigationComponent
    get() = requireView().findViewById<DetailNavigationComponent>(R.id.detail_navigation_view)!!

/**
 * toolbar, tvPlace and errorView have namesakes in other layout packages that look up the same ids
 * with the same types, so any of those imports finds the same view.
 */
val Fragment.toolbar: DoubleIconToolbar
    get() = requireView().findViewById<DoubleIconToolbar>(R.id.toolbar)!!

val Fragment.tvPlace: TextView
    get() = requireView().findViewById<TextView>(R.id.tvPlace)!!

val Fragment.hourContainerLoader: DetailLoaderView
    get() = requireView().findViewById<DetailLoaderView>(R.id.hourContainerLoader)!!

val Fragment.errorView: ErrorView
    get() = requireView().findViewById<ErrorView>(R.id.errorView)!!
