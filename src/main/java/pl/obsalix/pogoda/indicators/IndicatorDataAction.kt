package pl.obsalix.pogoda.indicators

import indicators.IndicatorData

class IndicatorDataAction(
    private val data: IndicatorData,
    private val owner: IndicatorsAdapter
) : () -> Unit {

    override fun invoke() {
        when {
            // Uses favorite captured when the item was built, not the live favourite set.
            data.favorite -> owner.removeFavorite(data)
            else -> owner.addFavorite(data)
        }
    }
}
