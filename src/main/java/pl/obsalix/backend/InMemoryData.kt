/*
 * Holds data that lives only for the app session: the air-quality exposed months, the default
 * places and a single default place. The constructor fills in the months and a fixed fallback
 * place. Each sync reparses the months, then loads the default place list and the first place
 * concurrently through the forecast cache. Places that fail with API or server errors are logged
 * and skipped. Any other failure is rethrown and ends the sync.
 */
package pl.obsalix.backend

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import pl.obsalix.backend.api.ApiException
import pl.obsalix.backend.api.ServerException
import pl.obsalix.backend.store.cache.ForecastCache
import pl.obsalix.backend.sync.Syncable
import place.Place
import timber.log.Timber

/**
 * A class responsible for fetching in-memory cached app data
 * that is not meant to be persisted between app restarts.
 */
class InMemoryData(
    private val dispatcher: CoroutineDispatcher,
    private val appConfig: AppRemoteConfig,
    private val cache: ForecastCache
) : Syncable {
    /**
     * The init block replaces this empty set before the constructor returns.
     */
    var airQualityExposedMonths: Set<Int> = emptySet()
        private set
    /**
     * Stays null until the first sync finishes loading the place list.
     */
    var defaultPlaces: List<Place>? = null
        private set

    /**
     * Starts as WarsawPlace; a sync replaces it only when the remote id resolves to a place.
     */
    var defaultPlace: Place

    init {
        // Passing true suppresses the parse-error log at construction.
        refreshExposedMonths(true)
        defaultPlace = WarsawPlace()
    }

    override suspend fun sync() {
        withContext(dispatcher) {
            refreshExposedMonths(false)

            val defaultPlacesIds = try {
                // The LinkedHashSet drops duplicate ids but keeps their order, so [5,3,5] becomes
                // 5 and 3.
                LinkedHashSet<Long>(appConfig.getDefaultPlacesIds().toList())
            } catch (e: Exception) {
                LinkedHashSet<Long>()
            }

            // Both loads run concurrently as children of this scope, so a rethrown failure in
            // either one fails the whole sync.
            val deferreds = listOf(
                this.async { loadDefaultPlaces(defaultPlacesIds) },
                this.async { loadDefaultFirstPlace() }
            )
            deferreds.awaitAll()
        }
    }

    private suspend fun CoroutineScope.loadDefaultPlaces(defaultPlacesIds: LinkedHashSet<Long>) {
        val deferreds = defaultPlacesIds.map { placeId ->
            this@loadDefaultPlaces.async {
                getPlace(placeId)
            }
        }
        // Ids that resolve to null are dropped, and the remaining places keep the order of the
        // ids.
        defaultPlaces = deferreds.awaitAll().filterNotNull()
    }


    private suspend fun loadDefaultFirstPlace() {
        // Remote Config's fetched value wins over its default, and 0L is used when neither has the key.
        val effectiveId: Long = FirebaseRemoteConfig.getInstance().getLong("default_first_place")

        // When no place is found, the previous defaultPlace is kept.
        getPlace(effectiveId)?.let { defaultPlace = it }
    }

    private suspend fun getPlace(placeId: Long): Place? {
        val placeResponse = cache.load(placeId, cache.byIdCacheDefinition)
        return if (placeResponse.value != null) {
            placeResponse.value
        } else {
            // The cause is expected whenever the value is null.
            when (val e = placeResponse.cause!!) {
                is ApiException, is ServerException -> {
                    Timber.e(IllegalArgumentException("Can't fetch place for id $placeId", e))
                    null
                }
                else -> throw e
            }
        }
    }

    private fun refreshExposedMonths(refreshRemoteConfig: Boolean) {
        // The static fallback below is used whenever parsing throws.
        airQualityExposedMonths = try {
            appConfig.getExposedMonths(refreshRemoteConfig).toSet()
        } catch (e: Exception) {
            // Also applies at construction, so the months are never empty afterwards.
            setOf(10, 11, 12, 1, 2, 3) // Use static fallback in case of a parsing error
        }
    }
}
