/*
 * Fixed place for Warsaw, used as InMemoryData's initial default place.
 */
package pl.obsalix.backend

import place.Place

class WarsawPlace : Place {
    override val id: Long = 36917L
    override val city = "Warszawa"
    override val region = "Mazowieckie"
    override val country = "Polska"
    override val timezoneId = "Europe/Warsaw"
}
