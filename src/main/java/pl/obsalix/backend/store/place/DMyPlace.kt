/*
 * Stores a place as a database entity holding only the five Place fields, which create copies from
 * any Place, id included.
 */
package pl.obsalix.backend.store.place

import place.Place
import io.objectbox.annotation.Entity

@Entity
class DMyPlace
internal constructor(

	override var id: Long,

	override val city: String,

	override val region: String,

	override val country: String,

	override val timezoneId: String

) : BasePlace(id, city, region, country, timezoneId) {

	override fun toString(): String = "DMyPlace(id=$id, city=$city, region=$region, country=$country, " +
			"timezoneId=$timezoneId)"

	override fun equals(other: Any?): Boolean = super.equals(other)

	override fun hashCode(): Int = super.hashCode()

	companion object {

		// The copy keeps the source id, so the record carries the same id as the place it came
		// from.
		fun create(place: Place) = DMyPlace(
			place.id, place.city, place.region, place.country, place.timezoneId
		)

	}

}
