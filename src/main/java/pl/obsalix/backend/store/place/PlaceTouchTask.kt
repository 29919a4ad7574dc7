package pl.obsalix.backend.store.place

// Refreshes the timestamp of a stored favourite place, if it exists.
class PlaceTouchTask
constructor(
	val store: PlaceStore,
	val placeId: Long
) : Runnable {

	override fun run() {
		val box = store.favoritePlaceBox
		// Missing ids are skipped, so touching never creates a favourite.
		if (box.contains(placeId)) {
			val favoritePlace = box.get(placeId)
			favoritePlace.timestamp = System.currentTimeMillis()
			box.put(favoritePlace)
		}
	}

}
