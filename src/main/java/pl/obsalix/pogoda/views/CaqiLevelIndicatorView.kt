/*
 * Shows a CAQI reading as a number on a colored badge, with an optional larger text size read from
 * a styleable flag at construction. setIndicatorLevel writes the reading's value and tints both
 * the shadow and the main background drawables with the color airQualityColor gives for its level.
 * Child views come from findView's id cache.
 */
package pl.obsalix.pogoda.views

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import airquality.AirQuality
import app.icons.airQualityColor
import pl.obsalix.pogoda.R

class CaqiLevelIndicatorView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs, 0) {
  private val viewCache = LinkedHashMap<Int, View>()
  private var largeText: Boolean = false

  init {
    LayoutInflater.from(context).inflate(R.layout.caqi_level_indicator_view, this, true)
    if (attrs != null) {
      context.obtainStyledAttributes(
        attrs,
        R.styleable.CaqiLevelIndicatorView,
        0,
        0
      ).apply {
        // Index 0 of the CaqiLevelIndicatorView styleable; the default text sizes stay when it is
        // absent or false.
        largeText = getBoolean(0, false)
        recycle()
      }
    }
    if (largeText) {
      // getDimension returns pixels, so the sizes are set in COMPLEX_UNIT_PX to avoid scaling them
      // a second time.
      findView<TextView>(R.id.txtLevel).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.font26))
      findView<TextView>(R.id.txtIndex).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.font11))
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

  fun setIndicatorLevel(caqi: AirQuality) {
    findView<TextView>(R.id.txtLevel).text = caqi.value.toString()
    // SRC_IN keeps the drawable's shape and alpha but replaces its colors, so the badge takes the
    // level color; the same color goes on both backgrounds.
    findView<View>(R.id.viewShadow).background
      .setColorFilter(
        PorterDuffColorFilter(
          ContextCompat.getColor(context, airQualityColor(caqi.level)),
          PorterDuff.Mode.SRC_IN
        )
      )
    findView<LinearLayout>(R.id.viewMainBg).background
      .setColorFilter(
        PorterDuffColorFilter(
          ContextCompat.getColor(context, airQualityColor(caqi.level)),
          PorterDuff.Mode.SRC_IN
        )
      )
  }
}
