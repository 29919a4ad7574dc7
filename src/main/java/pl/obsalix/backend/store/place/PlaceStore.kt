/*
 * Keeps the user's own place, the geolocated place, favorites and recently searched places in
 * ObjectBox boxes, and exposes each box as live query results. Favorites and last places are
 * listed newest timestamp first. sync reloads every stored place from the API when the API
 * language differs from the one last synced. It writes the results back only if every request
 * succeeded. saveMyPlace and addLastPlaces enforce the size limits of the my-place and last-place
 * boxes.
 */
package pl.obsalix.backend.store.place

import io.objectbox.BoxStore
import io.objectbox.android.ObjectBoxLiveData
import io.objectbox.query.QueryBuilder
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import pl.obsalix.backend.AppPreferences
import pl.obsalix.backend.api.ApiResponse
import pl.obsalix.backend.api.PogodaApi
import pl.obsalix.backend.sync.Syncable
import place.Place

class PlaceStore(private val dispatcher: CoroutineDispatcher, store: BoxStore, private val api: PogodaApi) : Syncable
{
	val myPlaceBox = store.boxFor(DMyPlace::class.java)
	val geoPlaceBox = store.boxFor(DGeoPlace::class.java)

	val favoritePlaceBox = store.boxFor(DFavoritePlace::class.java)
	val lastPlaceBox = store.boxFor(DLastPlace::class.java)

	// Ordered by timestamp descending, so giving an entry a newer timestamp moves it to the top of
	// this list.
	val favoritesLive = ObjectBoxLiveData<DFavoritePlace>(favoritePlaceBox.query().order(FavoritePlaceInfo.timestampProperty, QueryBuilder.DESCENDING).build())
	val lastPlaceLive = ObjectBoxLiveData<DLastPlace>(lastPlaceBox.query().order(LastPlaceInfo.timestampProperty, QueryBuilder.DESCENDING).build())

	val myPlaceLive = ObjectBoxLiveData<DMyPlace>(myPlaceBox.query().build())
	val geoPlaceLive = ObjectBoxLiveData(geoPlaceBox.query().build())

	// Re-fetches all stored places when the API language has changed since the last sync.
	override suspend fun sync()
	{
		@Suppress("CheckResult")
		with(AppPreferences.instance) {
			// When the languages already match, no request is made and only the preference is
			// rewritten.
			if(placeStoreLanguagePref != currentApiLanguage2)
				withContext(dispatcher) {
					val responses = ArrayList<ApiResponse<Place>>()
					val favorites = favoritePlaceBox.query().build().find()
					val lastPlaces = lastPlaceBox.query().build().find()
					// All requests are started with async before any is awaited, so they run
					// concurrently on the dispatcher.
					val favreq = favorites.map { async { api.getPlace(it.id) } }
					val lastreq = lastPlaces.map { async { api.getPlace(it.id) } }
					val myplacereq = myPlaceBox.query().build().findFirst()?.let { async { api.getPlace(it.id) } }
					val geoplacereq = geoPlaceBox.query().build().findFirst()?.let { async { api.getPlace(it.id) } }

					val favResp = favreq.awaitAll()
					responses.addAll(favResp)
					val lastResp = lastreq.awaitAll()
					responses.addAll(lastResp)

					val myPlacereq = myplacereq?.await()
					myPlacereq?.let{ responses.add(it) }

					val geoPlacereq = geoplacereq?.await()
					geoPlacereq?.let{ responses.add(it) }

					// Nothing is written unless every response carries an object; otherwise the
					// first recorded cause is thrown, which skips the preference update so a later
					// sync tries again.
					if(responses.all { it.obj != null })
					{
						// The stored timestamps are kept, so the lists keep their order.
						favResp.zip(favorites).forEach { (resp, stored) ->
							favoritePlaceBox.put(DFavoritePlace.create(resp.obj!!).apply { timestamp = stored.timestamp })
						}

						// map keeps list order, so each response pairs with the stored entry it
						// was requested for.
						lastResp.zip(lastPlaces).forEach { (resp, stored) ->
							val place = resp.obj!!.let {
								DLastPlace(it.id, it.city, it.region, it.country, it.timezoneId, stored.timestamp)
							}
							lastPlaceBox.store.runInTx {
								val f = lastPlaceBox.all.firstOrNull{  it.id == place.id }
								if(f == null)
								{
									lastPlaceBox.put(place)
									return@runInTx
								}
								// An existing entry that is outdated is removed rather than
								// refreshed.
								if(f.isOutDated())
									lastPlaceBox.remove(f)
								else
									lastPlaceBox.put(place)
							}
						}

						myPlacereq?.let { saveMyPlace(DMyPlace.create(it.obj!!)) }
						geoPlacereq?.let {
							val place = DGeoPlace.create(it.obj!!)
							geoPlaceBox.store.runInTx { geoPlaceBox.put(place) }
						}
					}
					else throw responses.firstOrNull { it.cause != null }?.cause!!
				}

			// Reached only after the block above finished without throwing.
			placeStoreLanguagePref = currentApiLanguage2
		}
	}

	fun saveMyPlace(place: DMyPlace)
	{
		with(place) {
			// Removing every entry before the put leaves at most one my-place entry, inside one
			// transaction.
			myPlaceBox.store.runInTx{ myPlaceBox.all.forEach { myPlaceBox.remove(it) }; myPlaceBox.put(this@with); }
			val placeId = id
			favoritePlaceBox.store.runInTx {
				// singleOrNull updates nothing when no favorite, or more than one, has this id.
				favoritePlaceBox.all.singleOrNull { it.id == placeId }?.let {
					it.timestamp = System.currentTimeMillis()
					favoritePlaceBox.put(it)
				}
			}
		}
	}

	/** Records a searched place as the newest last place, keeping the [MAX_LAST_PLACES] newest. */
	fun addLastPlace(place: DLastPlace) = addLastPlaces(listOf(place))

	fun addLastPlaces(places: List<DLastPlace>)
	{
		lastPlaceBox.store.runInTx {
			lastPlaceBox.put(places)
			// Example: 8 stored plus 4 added gives 12; sorted newest first, dropping 10 removes
			// the 2 oldest.
			lastPlaceBox.query().order(LastPlaceInfo.timestampProperty, QueryBuilder.DESCENDING).build().find()
				.drop(MAX_LAST_PLACES).forEach { lastPlaceBox.remove(it) }
		}
	}

	fun clearLastPlaces() = lastPlaceBox.removeAll()

	companion object
	{
		const val MAX_LAST_PLACES = 10
	}
}
