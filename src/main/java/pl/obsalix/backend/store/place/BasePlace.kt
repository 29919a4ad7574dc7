/*
 * Gives the stored place records one shared Place implementation whose equality and hash cover the
 * id, city, region, country and timezone id, so subclasses with extra fields still compare by
 * these five.
 */
package pl.obsalix.backend.store.place

import place.Place
import pl.obsalix.backend.pojo.ParcelablePlace

open class BasePlace
internal constructor(
	override val id: Long,
	override val city: String,
	override val region: String,
	override val country: String,
	override val timezoneId: String
) : Place {

	// Final, so every subclass uses Place's default conversion.
	final override fun toParcelable(): ParcelablePlace = super.toParcelable()

	override fun toString(): String = "$id, $city, $region $country $timezoneId"

	// Accepts any Place as the other side, not only a BasePlace.
	override fun equals(other: Any?): Boolean = when {
		this === other -> true
		other is Place -> when {
			id != other.id -> false
			city != other.city -> false
			region != other.region -> false
			country != other.country -> false
			timezoneId != other.timezoneId -> false
			else -> true
		}
		else -> false
	}

	override fun hashCode(): Int {
		var result = id.hashCode()
		result = 31 * result + city.hashCode()
		result = 31 * result + region.hashCode()
		result = 31 * result + country.hashCode()
		result = 31 * result + timezoneId.hashCode()
		return result
	}

}
