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
import e0.ColorCompat
import kf.AirQuality
import app.icons.airQualityColor
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.StyleableIds
import pl.obsalix.pogoda.ViewIds

/**
 * A badge showing a level's numeric value over backgrounds tinted with that level's colour.
 */
class CaqiLevelIndicatorView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs, 0) {
  private val viewCache = LinkedHashMap<Int, View>()
  private var largeText: Boolean = false

  init {
    LayoutInflater.from(context).inflate(R.layout.caqi_level_indicator_view, this, true)
    if (attrs != null) {
      context.obtainStyledAttributes(
        attrs,
        StyleableIds.CaqiLevelIndicatorView,
        0,
        0
      ).apply {
        // Reads attribute index 0, off by default. Only when it is set are the two texts enlarged.
        largeText = getBoolean(0, false)
        recycle()
      }
    }
    if (largeText) {
      // getDimension already returns pixels, so the size is set in px to avoid scaling it a second
      // time.
      findView<TextView>(ViewIds.txtLevel).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.font26))
      findView<TextView>(ViewIds.txtIndex).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.font11))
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
    findView<TextView>(ViewIds.txtLevel).text = caqi.value.toString()
    // SRC_IN keeps each drawable's shape and alpha but replaces its colour, so both layers show
    // the same level colour.
    findView<View>(ViewIds.viewShadow).background
      .setColorFilter(
        PorterDuffColorFilter(
          ColorCompat.getColor(context, caqi.level.airQualityColor),
          PorterDuff.Mode.SRC_IN
        )
      )
    findView<LinearLayout>(ViewIds.viewMainBg).background
      .setColorFilter(
        PorterDuffColorFilter(
          ColorCompat.getColor(context, caqi.level.airQualityColor),
          PorterDuff.Mode.SRC_IN
        )
      )
  }
}
