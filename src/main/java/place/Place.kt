package place

import pl.obsalix.backend.pojo.ParcelablePlace

/**
 * A place as the app uses it: server id, names and time zone.
 */
interface Place {
    val id: Long
    val city: String
    val region: String
    val country: String
    val timezoneId: String

    fun toParcelable(): ParcelablePlace = ParcelablePlace(id, city, region, country, timezoneId)
}
