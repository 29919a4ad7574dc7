package indicators

import pl.obsalix.backend.pojo.indicator.IndicatorWithCondition

/** One indicator tile: the indicator with its condition, whether it is a favourite, and whether it is still loading. */
data class IndicatorData(
    val indicator: IndicatorWithCondition,
    val favorite: Boolean,
    val loading: Boolean,
)
