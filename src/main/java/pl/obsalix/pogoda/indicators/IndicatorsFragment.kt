/*
 * Shows a two-column grid of indicators built from the view model's ViewState and passes taps to
 * the view model as ListEvents. render either shows the error view, or diffs the new indicator
 * list into the adapter, re-registers a scroll listener bound to that state and, after layout,
 * moves a sticky header overlay to the first non-favourite header. Navigation effects open the
 * indicator detail screen. Retry, the old-data snackbar action and refresh each send a NoOpEvent.
 */
package pl.obsalix.pogoda.indicators

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import kotlinx.android.synthetic.main.fragment_indicators.*
import pl.obsalix.pogoda.indicators.IndicatorItems.ListEvent
import pl.obsalix.pogoda.indicators.IndicatorItems.NavigationEvent
import pl.obsalix.pogoda.indicators.IndicatorItems.ViewState
import pl.obsalix.pogoda.indicators.IndicatorListItem.ItemType.*
import navigation.BaseNavigationFragment
import pl.obsalix.pogoda.utils.extensions.AppToolbarScrollListener
import pl.obsalix.pogoda.utils.extensions.GridSpanSizeLookup
import pl.obsalix.pogoda.utils.extensions.getMainActivity
import pl.obsalix.pogoda.R
import app.analytics.AppScreen
import app.analytics.AnalyticsEvent
import app.analytics.ScreenTracker
import app.icons.OldDataSnackbar

class IndicatorsFragment :
    BaseNavigationFragment<IndicatorItems.ViewState, NavigationEvent>(R.layout.fragment_indicators) {
    override val viewModel by viewModels<IndicatorsViewModel>()

    override val isRefreshOnResume = true

    private var snackbarHelper : OldDataSnackbar? = null

    /**
     * The callbacks are, in order, favourite add, favourite remove, item click and an empty fourth
     * one. Add and click first log an analytics event whose name is built from the indicator name.
     */
    val adapter: IndicatorsAdapter =
        IndicatorsAdapter(
            { (indicator) ->
                val params = arrayOf("Wskazniki", "klik", "d_do_u", indicator.indicator.name)
                val name = AnalyticsEvent.buildEventName(params)
                ScreenTracker.sendEventWithScreen(params, name, requireContext(), null)
                viewModel.handleViewEvent(ListEvent.FavoriteAdd(indicator))
            },
            { (indicator) ->
                viewModel.handleViewEvent(ListEvent.FavoriteRemove(indicator))
            },
            {(indicator) ->
                if (indicator.condition != null) {
                    val params = arrayOf("Wskazniki", "klik", "k_wnw", indicator.indicator.name)
                    val name = AnalyticsEvent.buildEventName(params)
                    ScreenTracker.sendEventWithScreen(params, name, requireContext(), null)
                    viewModel.handleViewEvent(ListEvent.IndicatorClick(indicator))
                } else {
                    getMainActivity().showSnackbar(getString(R.string.indicator_no_data_label)).show()
                }
            },
            { }
        )

    private var scrollListener: IndicatorsScrollListener? = null

    var spanCount : Int = 0

    /**
     * Places favoriteBackground so that its bottom edge meets the top of the item at position. It
     * is hidden above the list once that item has scrolled past, and it rests at zero while the
     * item is still below the visible range.
     */
    fun updateStickyHeader(position: Int, animate: Boolean) {
        val header = favoriteBackground
        val gone = favoriteBackground.visibility == View.INVISIBLE
        // On the first call only, this sizes the overlay to the list height, shows it and shifts
        // it up by that height. That call then sets the translation directly, without animating.
        if (gone) {
            header.layoutParams.height = recycleView.height
            header.visibility = View.VISIBLE
            header.translationY -= header.layoutParams.height
            header.requestLayout()
        }

        val lastVisible = (recycleView.layoutManager as GridLayoutManager).findLastVisibleItemPosition()

        spanCount = (recycleView.layoutManager as GridLayoutManager).findFirstVisibleItemPosition()
        // The header is visible only for positions after the first visible item, up to the last
        // visible item. For example, with first 3 and last 10, position 7 is visible, position 3
        // is hidden above, and position 12 sits at 0.
        val shouldBeVisible = !(position > lastVisible || spanCount + 1 > position)

        val newTransY = when {
            shouldBeVisible -> (recycleView.findViewHolderForAdapterPosition(position)!!.itemView.top - header.height).toFloat()
            spanCount >= position   -> -header.height.toFloat()
            else                -> 0f
        }
        if (animate && !gone) {
            header.animate().translationY(newTransY).start()
        } else {
            header.translationY = newTransY
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter is a fragment field that outlives the view, so it is detached from the
        // destroyed RecyclerView.
        recycleView.adapter = null
        snackbarHelper = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Uses two columns: full-row types get a span of 2 and every other item takes one cell.
        recycleView.layoutManager = GridLayoutManager(requireContext(), 2, GridLayoutManager.VERTICAL, false).also {
            // Headers, empty states and ads take the whole row
            it.spanSizeLookup = GridSpanSizeLookup  { position ->
                val viewType = adapter.getItemViewType(position)
                when (viewType) {
                    Header.ordinal,
                    NoData.ordinal,
                    EmptyFavorite.ordinal,
                    AdFavourite.ordinal,
                    AdHealth.ordinal,
                    AdActivity.ordinal,
                    AdLifestyle.ordinal,
                    AdAllergy.ordinal ->  {
                        2
                    }
                    else -> {
                        1
                    }
                }
            }
        }
        recycleView.adapter = adapter

        recycleView.addOnScrollListener(AppToolbarScrollListener(getMainActivity(), this))

        ScreenTracker.trackScreen(AppScreen.INDICATORS, requireContext())

        snackbarHelper = OldDataSnackbar(snackbarContainer, requireContext())
    }

    override fun handleViewEffect(effect: NavigationEvent) {
        when (effect) {
            is NavigationEvent.NavigateToIndicator -> {
                findNavController().navigate(
                    ActionIndicatorsFragmentToIndicatorFragment(
                        effect.indicator
                    )
                )
            }
        }
    }

    override fun render(state: ViewState) {
        if (state.cause != null) {
            // Retry puts the header back without animation and sends a no-op event to the view
            // model.
            errorView.showError(state.cause, fun() {
                updateStickyHeader(0, false)
                viewModel.handleViewEvent(ListEvent.NoOpEvent)
            })
        } else {
            errorView.hide()
            snackbarHelper!!.showOldData(state.supplement) {
                viewModel.handleViewEvent(ListEvent.NoOpEvent)
            }
            // Each listener keeps the state it was built with, so the old listener is removed
            // before one for this state is added.
            scrollListener?.let {
                recycleView.removeOnScrollListener(it)
                scrollListener = null
            }
            scrollListener = IndicatorsScrollListener(this, state)
            recycleView.addOnScrollListener(scrollListener!!)

            val new = state.indicators

            // The diff is taken against the adapter's current items. Those items must be replaced
            // before dispatching, so that the adapter reports the new list when it is notified.
            val diffResult = DiffUtil.calculateDiff(
                DiffCallback(
                    adapter.items,
                    new
                )
            )

            adapter.items = new
            diffResult.dispatchUpdatesTo(adapter)

            // Posted so that the dispatched changes are laid out before the header looks up item
            // positions and view holders.
            recycleView.post { updateStickyHeader(state.firstNonFavoriteHeaderIndex, true) }
        }
    }

    override fun logRefresh() {
        super.logRefresh()
        viewModel.handleViewEvent(ListEvent.NoOpEvent)
    }
}
