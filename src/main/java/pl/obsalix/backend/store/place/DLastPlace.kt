/*
 * Stores a recently used place as a database entity with the time it was created, and judges it
 * stale once that time is more than thirty days old.
 */
package pl.obsalix.backend.store.place

import place.Place
import io.objectbox.annotation.Entity

@Entity
class DLastPlace
internal constructor(

	override var id: Long,

	override val city: String,

	override val region: String,

	override val country: String,

	override val timezoneId: String,

	val timestamp: Long

) : BasePlace(id, city, region, country, timezoneId) {

	override fun toString(): String = "DLastPlace(id=$id, city=$city, region=$region, country=$country, " +
			"timezoneId=$timezoneId, timestamp=$timestamp)"

	override fun equals(other: Any?): Boolean = super.equals(other)

	override fun hashCode(): Int = super.hashCode()

	/** A place last searched more than [OUTDATED_AFTER_MS] ago is dropped at the next place sync. */
	fun isOutDated(): Boolean = System.currentTimeMillis() - timestamp > OUTDATED_AFTER_MS

	companion object {

		/**
		 * The Long literal keeps 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms from overflowing Int,
		 * whose maximum is 2,147,483,647.
		 */
		const val OUTDATED_AFTER_MS = 30L * 24 * 60 * 60 * 1000

		fun create(place: Place) = DLastPlace(
			place.id, place.city, place.region, place.country, place.timezoneId, System.currentTimeMillis()
		)

	}

}
