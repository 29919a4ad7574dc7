/*
 * One timed precipitation reading: type, intensity, whole-number amount and an optional
 * description.
 */
package pl.obsalix.backend.pojo.weather

import java.time.LocalDateTime

interface PrecipitationEntry {
    val type: PrecipitationType
    val amount: Int
    val intensity: PrecipitationIntensity
    val description: String?
    val dateTime: LocalDateTime
}
