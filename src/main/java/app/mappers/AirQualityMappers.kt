package app.mappers

import airquality.AirQuality

/** The air quality card's list for one reading. */
fun AirQuality.toParams(): List<AirQuality> = listOf(this)
