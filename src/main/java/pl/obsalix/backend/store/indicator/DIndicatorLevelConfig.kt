/*
 * ObjectBox entity holding a message and description for one level of one indicator, joined by
 * indicatorId; level is stored as an Int through IndicatorLevelConverter.
 */
package pl.obsalix.backend.store.indicator

import indicator.IndicatorLevel
import io.objectbox.annotation.Convert
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
data class DIndicatorLevelConfig(
    @Id var dbId: Long = 0,
    val indicatorId: Long,
    @Convert(converter = IndicatorLevelConverter::class, dbType = Int::class)
    val level: IndicatorLevel,
    val msg: String,
    val description: String,
) {
    companion object
}
