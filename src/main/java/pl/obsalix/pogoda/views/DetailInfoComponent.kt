/*
 * Inflates a weather detail panel into this ConstraintLayout and fills it with a temperature, a
 * weather animation and a description. Views are looked up through findCachedView, which memoizes
 * findViewById results in viewCache. setData is the usual entry point: it runs showWeather and
 * then swaps the shimmer loader for the info group. Calling showWeather alone updates the content
 * but leaves the loader as it is.
 */
package pl.obsalix.pogoda.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import app.icons.WeatherType
import app.weather.detail.DetailWeatherData
import com.airbnb.lottie.LottieAnimationView
import com.facebook.shimmer.ShimmerFrameLayout
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.splash.LottiePlayListener

class DetailInfoComponent(
        context: Context,
        attrs: AttributeSet?
) : ConstraintLayout(context, attrs, DEFAULT_FLAGS) {

    /**
     * Keyed by view id, filled lazily by findCachedView and never cleared, so each entry lives as
     * long as this component.
     */
    val viewCache = LinkedHashMap<Int, View>()

    init {
        LayoutInflater.from(context).inflate(R.layout.view_detail_info, this, true)
    }

    /**
     * Returns the cached view for resId, or searches the hierarchy on a miss. Only non-null
     * results are stored, so an id absent from the layout is searched again on every call.
     */
    fun findCachedView(@IdRes resId: Int): View? {
        var view = viewCache[resId]
        if (view == null) {
            view = findViewById<View>(resId)
            if (view != null) {
                viewCache[resId] = view
            }
        }
        return view
    }

    fun showWeather(temperature: Int, weatherTypeCode: Int, description: String) {
        (findCachedView(R.id.tvTemp) as TextView).text = "$temperature"
        (findCachedView(R.id.imgWeather) as LottieAnimationView).run {
            setAnimation(WeatherType.findByType(weatherTypeCode).rawId)
            addLottieOnCompositionLoadedListener(LottiePlayListener(this, 1))
        }
        (findCachedView(R.id.tvDescription) as TextView).text = description
    }

    fun setData(data: DetailWeatherData) {
        // The content is filled before the loader is hidden. The Group makes every view it
        // references visible at once.
        showWeather(data.temperature, data.weatherImg, data.description)
        (findCachedView(R.id.groupInfo) as Group).visibility = View.VISIBLE
        (findCachedView(R.id.loader) as ShimmerFrameLayout).stopShimmer()
        (findCachedView(R.id.loader) as ShimmerFrameLayout).visibility = View.GONE
    }

    companion object {
        /**
         * Passed as defStyleAttr; 0 means no theme attribute supplies default styling.
         */
        const val DEFAULT_FLAGS = 0
    }
}
