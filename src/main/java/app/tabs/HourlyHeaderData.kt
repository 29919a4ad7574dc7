package app.tabs

import pl.obsalix.backend.pojo.weather.DetailedWindowData
import pl.obsalix.backend.pojo.weather.SunMoonSetRise

/** The table's day header: the day's first hour and its sun and moon times. */
data class HourlyHeaderData(val data: DetailedWindowData, val sunMoon: SunMoonSetRise?)
