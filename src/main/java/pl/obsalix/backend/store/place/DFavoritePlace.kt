/*
 * Stores a favourite place as a database entity: create copies a Place's five fields, including
 * its id, and stamps the current time, which PlaceTouchTask later refreshes.
 */
package pl.obsalix.backend.store.place

import place.Place
import io.objectbox.annotation.Entity

@Entity
class DFavoritePlace
internal constructor(

	override var id: Long,

	override val city: String,

	override val region: String,

	override val country: String,

	override val timezoneId: String,

	var timestamp: Long

) : BasePlace(id, city, region, country, timezoneId) {

	override fun toString(): String = "DFavoritePlace(id=$id, city=$city, region=$region, country=$country, " +
			"timezoneId=$timezoneId, timestamp=$timestamp)"

	// Equality ignores timestamp, so the same place saved at different times compares equal.
	override fun equals(other: Any?): Boolean = super.equals(other)

	override fun hashCode(): Int = super.hashCode()

	companion object {

		fun create(place: Place) = DFavoritePlace(
			place.id, place.city, place.region, place.country, place.timezoneId, System.currentTimeMillis()
		)

	}

}
