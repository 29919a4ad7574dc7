/*
 * Typed lookups into fragment_indicators for IndicatorsFragment. Every read searches the
 * fragment's current view by id; there is no caching, and a missing view or id throws.
 */
package kotlinx.android.synthetic.main.fragment_indicators

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.views.ErrorView

/** The views of fragment_indicators that IndicatorsFragment uses. */
val Fragment.favoriteBackground: View
    get() = requireView().findViewById<View>(R.id.favoriteBackground)!!

val Fragment.recycleView: RecyclerView
    get() = requireView().findViewById<RecyclerView>(R.id.recycleView)!!

/**
 * The same id and type are used by the errorView getters for fragment_home and the hour detail
 * container.
 */
val Fragment.errorView: ErrorView
    get() = requireView().findViewById<ErrorView>(R.id.errorView)!!

val Fragment.snackbarContainer: CoordinatorLayout
    get() = requireView().findViewById<CoordinatorLayout>(R.id.snackbarContainer)!!
