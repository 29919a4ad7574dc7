/*
 * Forwards each click, whatever view was clicked, to the owning adapter's favourite toggle for its
 * bound indicator.
 */
package pl.obsalix.pogoda.indicators

import android.view.View
import indicators.IndicatorData

class FavoriteClickListener(
    private val data: IndicatorData,
    private val owner: IndicatorsAdapter
) : View.OnClickListener {
    override fun onClick(v: View?) {
        owner.toggleFavorite(data)
    }
}
