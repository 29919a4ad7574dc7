package pl.obsalix.backend.store.place

import io.objectbox.BoxStore
import io.objectbox.android.ObjectBoxLiveData
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import pl.obsalix.backend.AppPreferences
import pl.obsalix.backend.api.ApiResponse
import pl.obsalix.backend.api.PogodaApi
import pl.obsalix.backend.pojo.Place
import pl.obsalix.backend.sync.Syncable

class PlaceStore(private val dispatcher: CoroutineDispatcher, store: BoxStore, private val api: PogodaApi) : Syncable
{
	private val myPlaceBox = store.boxFor(DMyPlace::class.java)
	private val geoPlaceBox = store.boxFor(DGeoPlace::class.java)

	private val favoritePlaceBox = store.boxFor(DFavoritePlace::class.java)
	private val lastPlaceBox = store.boxFor(DLastPlace::class.java)

	val favoritesLive = ObjectBoxLiveData<DFavoritePlace>(favoritePlaceBox.query().equal(FavoritePlaceInfo.timestampProperty, 1).build())
	val lastPlaceLive = ObjectBoxLiveData<DLastPlace>(lastPlaceBox.query().equal(LastPlaceInfo.timestampProperty, 1).build())

	val myPlaceLive = ObjectBoxLiveData<DMyPlace>(myPlaceBox.query().build())
	val geoPlaceLive = ObjectBoxLiveData(geoPlaceBox.query().build())

	// Re-fetches all stored places when the API language has changed since the last sync.
	override suspend fun sync()
	{
		@Suppress("CheckResult")
		with(AppPreferences.instance) {
			if(placeStoreLanguagePref != currentApiLanguage2)
				withContext(dispatcher) {
					val responses = ArrayList<ApiResponse<Place>>()
					// All requests start concurrently before any is awaited.
					val favreq = favoritePlaceBox.query().build().find().map { async { api.getPlaceById(it.id) } }
					val lastreq = lastPlaceBox.query().build().find().map { async { api.getPlaceById(it.id) } }
					// Only the first stored entry is refetched.
					val myplacereq = myPlaceBox.query().build().findFirst()?.let { async { api.getPlaceById(it.id) } }
					val geoplacereq = geoPlaceBox.query().build().findFirst()?.let { async { api.getPlaceById(it.id) } }

					val favResp = favreq.awaitAll()
					responses.addAll(favResp)
					val lastResp = lastreq.awaitAll()
					responses.addAll(lastResp)

					val myPlacereq = myplacereq?.await()
					myPlacereq?.let{ responses.add(it) }

					val geoPlacereq = geoplacereq?.await()
					geoPlacereq?.let{ responses.add(it) }

					// All or nothing: places are stored only when every request returned a value;
					// otherwise the first failure's cause is rethrown and nothing is written.
					if(responses.all { it.value != null })
					{
						favResp.forEach {
							favoritePlaceBox.put(DFavoritePlace.create(it.value!!))
						}

						lastResp.forEach {resp ->
							val place = DLastPlace.create(resp.value!!)
							// The lookup and the put or remove run in one transaction.
							lastPlaceBox.store.runInTx {
								val f = lastPlaceBox.all.firstOrNull{  it.id == place.id }
								if(f == null)
								{
									lastPlaceBox.put(place)
									return@runInTx
								}
								if(f.isOutDated())
									lastPlaceBox.remove(f)
							}
						}

						myPlacereq?.let { saveMyPlace(DMyPlace.create(it.value!!)) }
						geoPlacereq?.let {
							val place = DGeoPlace.create(it.value!!)
							geoPlaceBox.store.runInTx { geoPlaceBox.put(place) }
						}
					}
					else throw responses.firstOrNull { it.cause != null }?.cause!!
				}

			// Reached only after a successful refetch, so a failed sync is retried on the next
			// call; when the languages already match, nothing is fetched.
			placeStoreLanguagePref = currentApiLanguage2
		}
	}

	fun saveMyPlace(place: DMyPlace)
	{
		with(place) {
			// Clear and put in one transaction, so the box holds at most one place and observers
			// never see it empty.
			myPlaceBox.store.runInTx{ myPlaceBox.all.forEach { myPlaceBox.remove(it) }; myPlaceBox.put(this@with); }
			val placeId = id
			favoritePlaceBox.store.runInTx {
				// singleOrNull skips the update when there is no match or more than one.
				favoritePlaceBox.all.singleOrNull { it.id == placeId }?.let {
					it.timestamp = System.currentTimeMillis()
					favoritePlaceBox.put(it)
				}
			}
		}
	}
}
