/*
 * Shows the daily forecast as a table. onDataChanged groups days by month name and emits a header
 * row followed by day rows with their alerts, then hands them to TableAdapter. ScrollSyncListener
 * keeps a running scroll offset that drives the pinned header's elevation and title, swapping the
 * title as month header rows pass the top. onViewCreated must run before onDestroyView or
 * onScrollReset, because it creates the lateinit listener. onDestroyView stores the listener's
 * offsets in savedState, and onViewCreated restores them from savedStateArgument.
 */
package pl.obsalix.pogoda.days

import utils.CollectionUtils
import app.analytics.AnalyticsEvent
import app.analytics.ScreenTracker
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.fragment_table.*
import logging.AppLogger
import java.time.LocalDateTime
import java.time.format.TextStyle
import java.util.Locale
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.utils.extensions.savedStateArgument
import app.tabs.BaseChartFragment
import app.tabs.TableAdapter

class DaysTableFragment(
    private val onItemClickCallback: (LocalDateTime) -> Unit
) : BaseChartFragment<WeatherForDays45>(R.layout.fragment_table, WeatherForDays45.EMPTY) {
    constructor() : this(DefaultDateCallback)

    /**
     * Lazy and owned by the fragment, so one adapter lives across view recreations and is
     * reattached in each onViewCreated.
     */
    private val tableAdapter by lazy { TableAdapter(requireContext(), onItemClickCallback) }
    private lateinit var scrollListener: ScrollSyncListener

    private val scrollPositionKey = "currentScrollPosition"
    private val headerScrollKey = "newHeaderScrollPosition"
    private var restoredScrollPosition = 0
    override val savedState: HashMap<String, Any?> = HashMap()

    private fun setLoading(enabled: Boolean) {
        if (enabled) {
            header.visibility = View.GONE
            recyclerViewTable.visibility = View.GONE
            shimmer.visibility = View.VISIBLE
        } else {
            header.visibility = View.VISIBLE
            recyclerViewTable.visibility = View.VISIBLE
            shimmer.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        savedState.apply {
            // Saved so a recreated view resumes the header and elevation state where the old view
            // stopped.
            put(scrollPositionKey, scrollListener.scrollOffset)
            put(headerScrollKey, scrollListener.lastHeaderOffset)
        }
        // The adapter outlives this view, so the layout manager and adapter are detached from the
        // RecyclerView being destroyed.
        scrollListener.layoutManager.removeAllViews()
        recyclerViewTable.layoutManager = null

        recyclerViewTable.adapter = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val linearLayoutManager = LinearLayoutManager(requireContext())
        val lifecycle = viewLifecycleOwner.lifecycle
        // Each new view gives the adapter that view's lifecycle, not the fragment's.
        tableAdapter.lifecycle = lifecycle

        with(recyclerViewTable)
        {
            layoutManager = linearLayoutManager
            adapter = tableAdapter
            addItemDecoration(
                DividerItemDecoration(
                    requireContext(),
                    RecyclerView.VERTICAL
                ).apply {
                    setDrawable(
                        requireContext().getDrawable(R.drawable.view_table_divider)!!
                    )
                }
            )
        }
        @Suppress("UNCHECKED_CAST")
        val state = savedStateArgument as HashMap<String, Any?>
        // Falls back to 0 when no offset was saved.
        restoredScrollPosition = (state[scrollPositionKey] ?: DEFAULT_VALUE) as Int
        // Int.MIN_VALUE is the listener's marker for "no header offset captured yet".
        val restoredMinHeaderScroll = (state[headerScrollKey] ?: Int.MIN_VALUE) as Int
        scrollListener =
            ScrollSyncListener(
                linearLayoutManager,
                restoredScrollPosition,
                restoredMinHeaderScroll
            )
        recyclerViewTable.addOnScrollListener(scrollListener)
        var scrollTxt = header.findViewById<TextView>(R.id.windChillHeader)!!
        scrollTxt.text = String.format(getString(R.string.windChillHeaderDaysPattern))
    }

    override fun onDataChanged(newValue: WeatherForDays45) {
        AppLogger.info("DaysTableFragment items size: ${newValue.days.size}")
        val items = ArrayList<TableAdapter.Item>()
        // groupBy keeps first-appearance order. For example, March 30, March 31 and April 1 give
        // [header(Mar 30), day, day, header(Apr 1), day]. Each header is built from the first day
        // of its group.
        newValue.days.groupBy { dailyWindow -> dailyWindow.date.month.getDisplayName(TextStyle.FULL, Locale.getDefault()) }
            .values.forEach { group ->
                items.add(TableAdapter.Item(TableAdapter.Item.Type.DAYS_HEADER, group[0]))
                group.forEach {
                    items.add(
                        TableAdapter.Item(
                            TableAdapter.Item.Type.DAYS_ITEM,
                            WeatherForDays45WithAlert(it, CollectionUtils.alertsForDay(it.date, newValue.alerts))
                        )
                    )
                }
            }

        // The !! throws when the value has no place; the place's time zone goes to the adapter
        // with the rows.
        tableAdapter.setItems(newValue.place!!.timezoneId, items)
        // The pinned header starts with the first month's title.
        header.findViewById<TextView>(R.id.title)!!
            .text = tableAdapter.getFirstHeaderTitle(requireContext())
        setLoading(false)
    }

    override fun showLoading() {
        setLoading(true)
    }

    override fun onContentShown() {
        setLoading(false)
    }

    override fun onScrollReset() {
        // The title is refreshed only when rows exist, since it comes from the first header.
        if (tableAdapter.itemCount > 0) {
            header.findViewById<TextView>(R.id.title)!!
                .text = tableAdapter.getFirstHeaderTitle(requireContext())
        }
        // Resets both offsets to their starting values so the sticky header logic starts over from
        // the top.
        scrollListener.scrollOffset = 0
        scrollListener.lastHeaderOffset = Int.MIN_VALUE
        recyclerViewTable.scrollToPosition(0)
    }

    override fun onRefreshStarted() {
        //nothing
    }

    inner class ScrollSyncListener(
        val layoutManager: LinearLayoutManager,
        var scrollOffset: Int,
        var lastHeaderOffset: Int
    ) : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // The offset is the sum of all dy since start or restore, not read from the layout
            // manager, so it depends on the restored value being right.
            scrollOffset += dy
            header.updateElevation(scrollOffset)

            // Only the topmost attached row is checked to decide whether a month header is
            // crossing the pinned header.
            val holder =
                recyclerViewTable.getChildViewHolder(
                    recyclerViewTable.getChildAt(0)
                )
            if (holder is TableAdapter.DaysHeaderViewHolder) {
                // The first scroll with a header row on top records where that header started.
                if (lastHeaderOffset == Int.MIN_VALUE) lastHeaderOffset = scrollOffset
                // Example: header captured at 100 and now scrolled to 130 gives diff 30; if
                // updateTitle accepts it, lastHeaderOffset becomes 160.
                val diff = scrollOffset - lastHeaderOffset
                if (diff > 0) {
                    if (header.updateTitle(
                            diff,
                            holder.title
                        )
                    ) lastHeaderOffset = scrollOffset + diff
                } else if (header.updateTitle(
                        diff,
                        tableAdapter.getHeaderTitle(
                            requireContext(),
                            tableAdapter.items[layoutManager.findFirstVisibleItemPosition()]
                        )
                    )
                )
                    lastHeaderOffset = scrollOffset - diff
            } else if (holder is TableAdapter.DaysItemViewHolder) {
                // When a day row is on top, its title wins over the pinned one. Int.MAX_VALUE is
                // passed as the offset, and the marker is reset for the next header.
                val prevStickyTitle =
                    holder.title
                val currentStickyTitle = header.findViewById<TextView>(
                    R.id.title
                )!!.text
                if (prevStickyTitle != currentStickyTitle) header.updateTitle(
                    Int.MAX_VALUE,
                    prevStickyTitle
                )
                lastHeaderOffset = Int.MIN_VALUE
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // The analytics event fires once per scroll gesture, when scrolling comes to rest.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                ScreenTracker.sendEvent(
                    AnalyticsEvent.DAY_FORECAST_SCROLL_TABLE,
                    requireContext()
                )
            }
        }
    }

    companion object {
        private const val DEFAULT_VALUE = 0
    }
}
