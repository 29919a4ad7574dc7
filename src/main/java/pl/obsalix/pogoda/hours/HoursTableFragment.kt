/*
 * Shows the hourly forecast as a RecyclerView table under a sticky TableHeader whose title follows
 * the day being scrolled. onViewCreated sets up the layout manager, the adapter, the divider and a
 * TableScrollListener seeded from the saved-state argument. onDestroyView writes the listener's
 * offsets back into savedState and detaches the adapter. onDataChanged groups hours by date into a
 * header row followed by that day's hourly rows, hands them to the adapter and hides the shimmer.
 * The listener sums scroll deltas itself and uses the total to lift the header and swap its title
 * as day headers pass.
 */
package pl.obsalix.pogoda.hours

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DividerItemDecoration
import app.analytics.AnalyticsEvent
import app.analytics.ScreenTracker
import app.tabs.BaseChartFragment
import app.tabs.HourlyHeaderData
import app.tabs.TableAdapter
import com.facebook.shimmer.ShimmerFrameLayout
import java.time.LocalDateTime
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.tabs.TableHeader
import pl.obsalix.pogoda.utils.extensions.savedStateArgument
import utils.CollectionUtils
import timber.log.Timber

class HoursTableFragment(
    private val onItemClickCallback: (LocalDateTime) -> Unit,
) : BaseChartFragment<WeatherForHours240>(
    layoutResId = R.layout.fragment_table,
    emptyData = WeatherForHours240.EMPTY
) {
    /**
     * No-argument constructor that sends row clicks to NoOpDateTimeListener.
     */
    constructor() : this(NoOpDateTimeListener)

    /**
     * Created in onViewCreated; onDestroyView and onScrollReset use it, so neither may run before
     * the view exists.
     */
    private lateinit var scrollListener: TableScrollListener

    /**
     * Lazy, so requireContext runs only on first use; one adapter instance serves every recreated
     * RecyclerView of this fragment.
     */
    private val adapter by lazy {
        TableAdapter(requireContext(), onItemClickCallback)
    }
    /**
     * Keys under which onDestroyView stores the summed scroll offset and the header mark, and from
     * which onViewCreated reads them.
     */
    private val currentScrollKey = "currentScrollPosition"
    private val headerScrollKey = "newHeaderScrollPosition"
    private val viewCache = mutableMapOf<Int, View?>()
    /**
     * Restored offset, also handed to the scroll listener as its starting sum.
     */
    private var currentScrollPosition = 0
    private val savedStateMap = HashMap<String, Any?>()

    /**
     * Cached lookup by id; a null result is returned but never cached.
     */
    fun findViewCached(id: Int): View? {
        viewCache[id]?.let {
            return it
        }
        view?.findViewById<View>(id)?.let {
            viewCache[id] = it
            return it
        }
        return null
    }

    fun getTableAdapter() = adapter

    /**
     * Toggles between the shimmer placeholder and the header plus table, using GONE so the hidden
     * side takes no space.
     */
    fun showLoader(show: Boolean): Unit = if (show) {

        (findViewCached(R.id.header) as TableHeader).visibility = View.GONE
        (findViewCached(R.id.recyclerViewTable) as RecyclerView).visibility = View.GONE
        (findViewCached(R.id.shimmer) as ShimmerFrameLayout).visibility = View.VISIBLE
    } else {
        (findViewCached(R.id.header) as TableHeader).visibility = View.VISIBLE
        (findViewCached(R.id.recyclerViewTable) as RecyclerView).visibility = View.VISIBLE
        (findViewCached(R.id.shimmer) as ShimmerFrameLayout).visibility = View.GONE
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    override val savedState: HashMap<String, Any?>
        get() = savedStateMap

    override fun onDestroyView() {
        super.onDestroyView()

        // Offsets are saved before the view goes so the next onViewCreated can restore both the
        // scroll sum and the header mark.
        with(savedState) {
            this[currentScrollKey] = scrollListener.scrollOffset
            this[headerScrollKey] = scrollListener.headerScrollPosition
        }
        val layoutManager = scrollListener.layoutManager

        // Detaching the layout manager and adapter unhooks the long-lived adapter from the
        // destroyed RecyclerView.
        layoutManager.removeAllViews()

        (findViewCached(R.id.recyclerViewTable) as RecyclerView).layoutManager = null
        (findViewCached(R.id.recyclerViewTable) as RecyclerView).adapter = null
        // Cleared last because the steps above still read cached views.
        clearViewCache()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        val layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        // Binds the adapter to this view's lifecycle, which differs for each recreated view.
        getTableAdapter().lifecycle = viewLifecycleOwner.lifecycle
        (findViewCached(R.id.recyclerViewTable) as RecyclerView).layoutManager = layoutManager
        (findViewCached(R.id.recyclerViewTable) as RecyclerView).adapter = getTableAdapter()

        val itemDecoration = DividerItemDecoration(requireContext(), RecyclerView.VERTICAL)
        itemDecoration.setDrawable(requireContext().getDrawable(R.drawable.view_table_divider)!!)
        (findViewCached(R.id.recyclerViewTable) as RecyclerView).addItemDecoration(itemDecoration)

        // Missing keys fall back to offset 0 and Int.MIN_VALUE, the marker meaning no header
        // position is tracked.
        @Suppress("UNCHECKED_CAST")
        val savedState = savedStateArgument as HashMap<String, Any?>

        currentScrollPosition = (savedState[currentScrollKey] ?: 0) as Int
        val headerScroll = (savedState[headerScrollKey] ?: Int.MIN_VALUE) as Int
        scrollListener = TableScrollListener(layoutManager, currentScrollPosition, headerScroll)
        (findViewCached(R.id.recyclerViewTable) as RecyclerView).addOnScrollListener(scrollListener)

        val header = (findViewCached(R.id.header) as TableHeader).getCachedView(R.id.windChillHeader) as TextView
        header.text = String.format(getString(R.string.windChillHeaderHoursPattern))
    }

    override fun onDataChanged(newValue: WeatherForHours240) {
        Timber.i("HoursTableFragment items size: ${newValue.hours1.size}")
        val adapter = getTableAdapter()
        val items = mutableListOf<TableAdapter.Item>()
        // groupBy keeps dates in first-seen order and hours in their order. For example, 22:00 and
        // 23:00 on one date followed by 00:00 on the next give rows: header, 22:00, 23:00, header,
        // 00:00.
        val itemsMap = newValue.hours1.groupBy { it.dateTime.toLocalDate() }
        for (list in itemsMap.values) {
                // Every group has at least one entry, so list[0] exists; the header row carries
                // the day's first hour and that date's sunMoon entry.
                items.add(
                TableAdapter.Item(
                    type = TableAdapter.Item.Type.HOURLY_HEADER,
                    data = HourlyHeaderData(
                        data = list[0],
                        sunMoon = newValue.sunMoon[list[0].dateTime.toLocalDate()]
                    )
                )
            )
            items.addAll(list.map {
                TableAdapter.Item(TableAdapter.Item.Type.HOURLY_ITEM, Window240HourlyWithAlert(
                    window240Hourly = it,
                    alert = CollectionUtils.findAlert(it.dateTime, newValue.alerts)
                ))
            })
        }

        // Requires a non-null place; its timezoneId goes to the adapter together with a fresh
        // ArrayList copy of the rows.
        adapter.setItems(
            newValue.place!!.timezoneId,
            ArrayList(items)
        )

        val header = (findViewCached(R.id.header) as TableHeader).getCachedView(R.id.title) as TextView
        // After new data the sticky header starts with the title of the first header row.
        header.text = adapter.getFirstHeaderTitle(requireContext())
        showLoader(false)
    }

    override fun onContentShown() {
        showLoader(false)
    }

    override fun onRefreshStarted() {
        // no op
    }

    override fun showLoading() {
        showLoader(true)
    }

    override fun onScrollReset() {
        // The title is reset only when the adapter has rows.
        if (getTableAdapter().itemCount > 0) {
            val header = (findViewCached(R.id.header) as TableHeader).getCachedView(R.id.title) as TextView
            header.text = getTableAdapter().getFirstHeaderTitle(requireContext())
        }
        // Tracking returns to its top state, matching the scroll to position 0 below.
        scrollListener.scrollOffset = 0
        scrollListener.headerScrollPosition = Integer.MIN_VALUE
        (findViewCached(R.id.recyclerViewTable) as RecyclerView).scrollToPosition(0)
    }

    /**
     * Tracks scrolling itself. scrollOffset is the sum of every dy since the last reset or
     * restore. headerScrollPosition is the offset at which the current day header reached the top,
     * or Integer.MIN_VALUE when no header is tracked.
     */
    inner class TableScrollListener(
        val layoutManager: LinearLayoutManager,
        var scrollOffset: Int,
        var headerScrollPosition: Int
    ) : RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(
            recyclerView: RecyclerView,
            newState: Int,
        ) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Sends one analytics event each time scrolling comes to rest.
                ScreenTracker.sendEvent(AnalyticsEvent.HOUR_FORECAST_SCROLL_TABLE, requireContext())
            }
        }

        override fun onScrolled(
            recyclerView: RecyclerView,
            dx: Int,
            dy: Int,
        ) {
            val header = findViewCached(R.id.header) as TableHeader

            // The sum is only correct if this listener saw every scroll since the last reset or
            // restore.
            scrollOffset += dy

            header.updateElevation(scrollOffset)

            // Child 0 is the topmost laid-out row; its holder type decides how the title is
            // updated.
            val firstView = (findViewCached(R.id.recyclerViewTable) as RecyclerView).getChildAt(0)
            val firstHolder = (findViewCached(R.id.recyclerViewTable) as RecyclerView).getChildViewHolder(firstView)

            when (firstHolder) {
                is TableAdapter.HourlyHeaderViewHolder -> {
                    // The first time a header row is on top, the current offset becomes the mark.
                    if (headerScrollPosition == Integer.MIN_VALUE)
                        headerScrollPosition = scrollOffset
                    with(firstHolder) {
                        // diff is the distance past the mark. With mark 300 and offset 340, diff
                        // is 40 and this row's title goes to updateTitle; if that returns true,
                        // the mark becomes 340 + 40 = 380.
                        val diff = scrollOffset - headerScrollPosition
                        if (diff > 0) {
                            if (header.updateTitle(diff, title))
                                headerScrollPosition = scrollOffset + diff
                        } else {
                            // When diff is zero or negative, the title is the one of the day
                            // before the header row at findFirstVisibleItemPosition().
                            val headerItem = getTableAdapter().items[layoutManager.findFirstVisibleItemPosition()]
                            // If updateTitle returns true, the mark becomes scrollOffset - diff.
                            // For example, mark 300 and offset 280 give diff -20, and the new mark
                            // is 280 + 20 = 300.
                            if (header.updateTitle(diff, getTableAdapter().getHeaderTitle(requireContext(), headerItem))) {
                                headerScrollPosition = scrollOffset - diff
                            }
                        }
                    }
                }
                is TableAdapter.HourlyItemViewHolder -> {
                    // With an hourly row on top, its title is copied only if it differs, using
                    // Integer.MAX_VALUE as the distance. The mark is then dropped so the next
                    // header row on top sets a new one.
                    val itemTitle: String = firstHolder.title
                    val headerTitle = header.getCachedView(R.id.title) as TextView

                    if (itemTitle != headerTitle.text) {
                        header.updateTitle(Integer.MAX_VALUE, itemTitle)
                    }
                    headerScrollPosition = Integer.MIN_VALUE
                }
            }
        }
    }
}
