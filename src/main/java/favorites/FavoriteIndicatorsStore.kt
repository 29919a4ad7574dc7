/*
 * Wraps the ObjectBox box of favourite indicators: putFavorite stores a row stamped with the
 * current time, and favorites, also returned by favoritesLiveData and liveData, is a live query
 * sorted by insertTime, newest first.
 */
package favorites

import androidx.lifecycle.LiveData
import io.objectbox.BoxStore
import io.objectbox.android.ObjectBoxLiveData
import io.objectbox.query.QueryBuilder
import pl.obsalix.backend.store.indicator.DFavoriteIndicator
import pl.obsalix.backend.store.indicator.DFavoriteIndicatorInfo

/** The user's favourite indicators, newest first. */
class FavoriteIndicatorsStore(val boxStore: BoxStore) {
    val box = boxStore.boxFor(DFavoriteIndicator::class.java)

    /**
     * ObjectBoxLiveData reruns the query while it is observed, so rows put through box appear
     * without a manual refresh.
     */
    val favorites: LiveData<List<DFavoriteIndicator>> = ObjectBoxLiveData(
        box.query().order(DFavoriteIndicatorInfo.insertTime, QueryBuilder.DESCENDING).build()
    )
    val favoritesLiveData get() = favorites
    val liveData get() = favorites

    fun putFavorite(indicatorId: Long) {
        box.put(DFavoriteIndicator(0, indicatorId, System.currentTimeMillis()))
    }
}
