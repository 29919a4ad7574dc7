/*
 * Groups precipitation entries, possibly null, with an optional description and an icon id.
 */
package pl.obsalix.backend.pojo.weather

interface PrecipitationForecast {

    val entries: List<PrecipitationEntry>?
    val description: String?
    val iconId: Int
}
