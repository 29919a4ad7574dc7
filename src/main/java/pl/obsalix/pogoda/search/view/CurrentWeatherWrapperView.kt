/*
 * Shows a city row's current temperature and weather icon, loaded asynchronously for each bound
 * place. setData hides the fields when the place changes, cancels any earlier load and starts a
 * coroutine on a lazily created main-thread scope. That coroutine fills or hides the fields from
 * PogodaService's result. Detaching from the window cancels the scope and drops it, so a later
 * setData builds a fresh one. Child views are looked up once and kept in a map.
 */
package pl.obsalix.pogoda.search.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.icons.WeatherType
import place.Place
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import pl.obsalix.backend.PogodaService
import pl.obsalix.pogoda.R

class CurrentWeatherWrapperView : FrameLayout {
    /**
     * Only the XML inflation constructor exists, passing 0 as the default style attribute.
     */
    constructor(context: Context, attrs: AttributeSet): super(context, attrs, 0)

    // Scope used to launch coroutines (to fetch weather data)
    private var viewScope: ViewScope? = null

    private var dataJob: Job? = null

    private var place: Place? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.item_list_city, this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewScope?.cancel()
        viewScope = null
    }

    fun setData(place: Place) {
        // Fields are hidden only for a different id, so rebinding the same place keeps the old
        // values visible until the new result arrives.
        if (this.place?.id != place.id) {
            (findCachedView(R.id.temperature) as TextView).visibility = View.INVISIBLE
            (findCachedView(R.id.icon_weather) as ImageView).visibility = View.INVISIBLE
        }
        this.place = place
        // Cancelling the previous job stops an older, slower load from overwriting the fields
        // after a newer place was bound.
        dataJob?.cancel()
        dataJob = getViewScope().launch {
            val weatherInfo = PogodaService.getCurrentWeather(place).value
            // A null result hides both fields rather than leaving values from an earlier place.
            if (weatherInfo != null) {
                (findCachedView(R.id.temperature) as TextView).text =
                    String.format(temperatureFormat, weatherInfo.temperature)
                (findCachedView(R.id.temperature) as TextView).visibility = View.VISIBLE
                (findCachedView(R.id.icon_weather) as ImageView)
                    .setImageResource(
                        WeatherType.findByType(
                            weatherInfo.iconId
                        ).drawableId
                    )
                (findCachedView(R.id.icon_weather) as ImageView).visibility = View.VISIBLE
            } else {
                (findCachedView(R.id.temperature) as TextView).visibility = View.INVISIBLE
                (findCachedView(R.id.icon_weather) as ImageView).visibility = View.INVISIBLE
            }
        }
    }

    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Read once at construction and used as a format pattern with the temperature as its only
     * argument.
     */
    private val temperatureFormat: String = context.getString(R.string.search_temperature)

    private fun findCachedView(id: Int): View? {
        // A view is cached only when found, so a missing id is searched again on every call.
        return viewCache[id] ?: findViewById<View?>(id)?.also { viewCache[id] = it }
    }

    private fun getViewScope(): ViewScope {
        // Created on demand so a view reattached after onDetachedFromWindow gets a new,
        // uncancelled scope.
        return viewScope ?: ViewScope().also { viewScope = it }
    }

    private class ViewScope : CoroutineScope {
        private val scopeContext: CoroutineContext

        init {
            // SupervisorJob keeps one failed child from cancelling the scope, and the Main
            // dispatcher lets the launched coroutines touch views directly.
            scopeContext = SupervisorJob() + Dispatchers.Main
        }

        override val coroutineContext: CoroutineContext
            get() = scopeContext
    }
}
