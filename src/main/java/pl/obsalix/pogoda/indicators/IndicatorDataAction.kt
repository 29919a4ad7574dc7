package pl.obsalix.pogoda.indicators

import df.IndicatorData

class IndicatorDataAction(
    private val data: IndicatorData,
    private val owner: InMemoryData
) : () -> Unit {

    override fun invoke() {
        when {
            // Uses inFavorites captured when the item was built, not the live favourite set.
            data.inFavorites -> owner.removeFavorite(data)
            else -> owner.addFavorite(data)
        }
    }
}
