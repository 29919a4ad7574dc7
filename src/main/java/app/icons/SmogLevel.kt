/*
 * Same pairing as SmogColorLevel but with the plain smog drawables; map keys every entry by its
 * CAQILevel, so map[level] gives the entry or null.
 */
package app.icons

import pl.obsalix.backend.pojo.pollution.CAQILevel
import pl.obsalix.pogoda.R

enum class SmogLevel(val caqiLevel: CAQILevel, val drawableId: Int) {
    VERY_LOW(CAQILevel.VERY_LOW, R.drawable.ic_smog_very_low),
    LOW(CAQILevel.LOW, R.drawable.ic_smog_low),
    MEDIUM(CAQILevel.MEDIUM, R.drawable.ic_smog_medium),
    HIGH(CAQILevel.HIGH, R.drawable.ic_smog_high),
    VERY_HIGH(CAQILevel.VERY_HIGH, R.drawable.ic_smog_very_high),
    ;

    companion object {
        val map = values().associateBy { it.caqiLevel }
    }
}
