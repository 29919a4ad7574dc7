/*
 * Stores a place as a database entity with no extra fields; create copies the id, city, region,
 * country and timezone id from any Place.
 */
package pl.obsalix.backend.store.place

import place.Place
import io.objectbox.annotation.Entity

@Entity
class DGeoPlace
internal constructor(

	override var id: Long,

	override val city: String,

	override val region: String,

	override val country: String,

	override val timezoneId: String

) : BasePlace(id, city, region, country, timezoneId) {

	override fun toString(): String = "DGeoPlace(id=$id, city=$city, region=$region, country=$country, " +
			"timezoneId=$timezoneId)"

	// Delegates to BasePlace, so a DGeoPlace equals any Place with the same five fields.
	override fun equals(other: Any?): Boolean = super.equals(other)

	override fun hashCode(): Int = super.hashCode()

	companion object {

		fun create(place: Place) = DGeoPlace(
			place.id, place.city, place.region, place.country, place.timezoneId
		)

	}

}
