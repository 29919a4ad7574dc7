/*
 * Shows a placeholder version of the detail screen while data loads. All of its work runs once in
 * init: it inflates the loader layout into itself, puts the weather component into an
 * unknown-weather state and hides its info group, starts the shimmer, and fills the parameters
 * list with twelve items from EnvironmentalParam.ParamFactory.loader().
 */
package pl.obsalix.pogoda.detail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.Group
import com.facebook.shimmer.ShimmerFrameLayout
import app.icons.WeatherType
import app.weather.params.EnvironmentalParam
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.views.DetailInfoComponent
import pl.obsalix.pogoda.views.EnvironmentParametersComponent

class DetailLoaderView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {
    init {
        val view = LayoutInflater
            .from(context)
            .inflate(R.layout.view_detail_loader, this, true)

        val weatherComponent = view.findViewById<DetailInfoComponent>(R.id.detailInfoComponent)!!

        // Gives the component an initial state before its info group is hidden below.
        weatherComponent.showWeather(0, WeatherType.UNKNOWN.type, "")

        weatherComponent.findViewById<Group>(R.id.groupInfo)!!.visibility = View.INVISIBLE
        // The shimmer is started and then shown, so it is already animating when it becomes
        // visible.
        weatherComponent.findViewById<ShimmerFrameLayout>(R.id.loader)!!.startShimmer()
        weatherComponent.findViewById<ShimmerFrameLayout>(R.id.loader)!!.visibility = View.VISIBLE

        (0 until 12)
            .map { EnvironmentalParam.ParamFactory.loader() }
            .apply {
                // Inside apply, this is the twelve-item list built above; the second argument is
                // passed as null.
                view.findViewById<EnvironmentParametersComponent>(R.id.environmentParametersList)!!
                    .showParams(this, null)
            }
    }
}
