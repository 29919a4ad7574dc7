/*
 * Pairs each CAQI level with a colored smog drawable; the companion map, built once from all
 * entries keyed by level, returns the matching entry or null for a level without one.
 */
package app.icons

import androidx.annotation.DrawableRes
import pl.obsalix.backend.pojo.pollution.CAQILevel
import pl.obsalix.pogoda.R

enum class SmogColorLevel(val caqiLevel: CAQILevel, @DrawableRes val drawableId: Int) {
    VERY_LOW(CAQILevel.VERY_LOW, R.drawable.ic_smog_color_very_low),
    LOW(CAQILevel.LOW, R.drawable.ic_smog_color_low),
    MEDIUM(CAQILevel.MEDIUM, R.drawable.ic_smog_color_medium),
    HIGH(CAQILevel.HIGH, R.drawable.ic_smog_color_high),
    VERY_HIGH(CAQILevel.VERY_HIGH, R.drawable.ic_smog_color_very_high),
    ;

    companion object {
        val map = values().associateBy { it.caqiLevel }
    }
}
