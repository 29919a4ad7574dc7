/*
 * Routes a view click to one of two adapters, depending on kind. CITY_ITEM (0) treats the payload
 * as a Place and calls CitySearchAdapter.onItemClick, while any other value treats the target as
 * MinutesWeatherAdapter and forwards the payload's weather. The target and payload must match
 * kind, otherwise the casts throw ClassCastException.
 */
package pl.obsalix.pogoda.search

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import place.Place
import pl.obsalix.pogoda.weather.minutes.MinutesWeatherAdapter

class DispatchingClickListener(
    private val target: RecyclerView.Adapter<*>,
    private val payload: Any,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            CITY_ITEM -> {
                val adapter = target as CitySearchAdapter
                val place = payload as Place
                adapter.onItemClick(place)
            }
            else -> {
                val minutesAdapter = target as MinutesWeatherAdapter
                val item = payload as MinutesWeatherAdapter.MinutesWeatherViewHolderData
                minutesAdapter.onClick(item.weather)
            }
        }
    }

    private companion object {
        const val CITY_ITEM = 0
    }
}
