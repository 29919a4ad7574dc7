/*
 * Shows an air-quality summary card whose layout is inflated once, with one styleable flag
 * deciding whether the whole card is clickable and shows a "more" button. bindData shows the first
 * AirQuality reading through a CaqiLevelIndicatorView and a label. When several readings exist, it
 * also feeds AirQualityGraphSmall a seven-item series with start and end times, and it always ends
 * by hiding the shimmer loader. Child views are fetched through findView's id cache.
 */
package pl.obsalix.pogoda.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.shimmer.ShimmerFrameLayout
import airquality.AirQuality
import app.icons.airQualityLabel
import app.icons.DateFormats
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.views.charts.air_quality.AirQualityGraphSmall

class AirQualityView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs, 0) {

  private val viewCache = LinkedHashMap<Int, View>()
  private var showMore = true
  /**
   * The listener set in init reads this field at click time, so each bindData call replaces what a
   * click does.
   */
  private var onMoreBtnClicked: () -> Unit = {}

  init {
    LayoutInflater.from(context).inflate(R.layout.air_quality_view, this, true)
    if (attrs != null) {
      context.obtainStyledAttributes(
        attrs,
        R.styleable.AirQualityView,
        ZERO,
        ZERO
      ).apply {
        // Index 0 of the AirQualityView styleable; it defaults to true when the attribute is
        // absent.
        showMore = getBoolean(ZERO, true)
        recycle()
      }
    }
    if (showMore) {
      findView<ConstraintLayout>(R.id.airQualityViewItem).setOnClickListener { onMoreBtnClicked() }
    } else {
      findView<ImageView>(R.id.btnMore).visibility = View.GONE
      // Without the "more" button the item gets no click listener, and its background drawable is
      // removed.
      findView<ConstraintLayout>(R.id.airQualityViewItem).background = null
    }
  }

  // Looks a child view up once and caches it by id.
  @Suppress("UNCHECKED_CAST")
  fun <T : View> findView(id: Int): T {
    var view = viewCache[id]
    if (view == null) {
      view = findViewById<View>(id)
      if (view != null) {
        viewCache[id] = view
      }
    }
    return view as T
  }

  fun setLoading(isLoading: Boolean) {
    if (isLoading) {
      findView<ShimmerFrameLayout>(R.id.loader).visibility = View.VISIBLE
    } else {
      findView<ShimmerFrameLayout>(R.id.loader).visibility = View.GONE
    }
  }

  fun bindData(list: List<AirQuality>, onMoreBtnClicked: () -> Unit = {}, title: String = "") {
    this.onMoreBtnClicked = onMoreBtnClicked
    // An empty list skips all binding below but still reaches setLoading(false).
    val first = list.firstOrNull()

    if (first != null) {
      if (title.isNotEmpty()) {
        findView<TextView>(R.id.txtTitle).text = title
      }

      findView<CaqiLevelIndicatorView>(R.id.caqiLevel).setIndicatorLevel(first)
      findView<TextView>(R.id.txtAirQuality).setText(airQualityLabel(first.level))

      // A single reading shows only the indicator and label; the graph's visibility is left as the
      // layout sets it.
      if (list.size > 1) {
        // The graph always shows 7 hourly entries; missing hours are padded with empty items.
        val graphData = if (list.size < 7) {
          list.toMutableList()
            .apply {
              (list.size until 7).forEach {
                // Pads with hours counted from the first entry, so 3 readings starting at 10:00
                // get empty items at 13:00, 14:00, 15:00 and 16:00.
                add(EmptyCaqiIndex(list[ZERO].dateTime.plusHours(it.toLong())))
              }
            }.toList()
        } else {
          list
        }.take(7)
        findView<AirQualityGraphSmall>(R.id.airQualityGraph).visibility = View.VISIBLE
        val graph = findView<AirQualityGraphSmall>(R.id.airQualityGraph)
        val start = graphData.first().dateTime
        val end = graphData.last().dateTime
        graph.items = graphData
        graph.findView<TextView>(R.id.txtStart).text = start.format(DateFormats.timeFormat)
        graph.findView<TextView>(R.id.txtEnd).text = end.format(DateFormats.timeFormat)
        graph.hasData = true
      }
    }
    setLoading(false)
  }

  companion object {
    const val ZERO = 0
  }
}
