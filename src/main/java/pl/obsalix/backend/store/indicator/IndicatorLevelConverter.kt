/*
 * Converts IndicatorLevel to and from the Int column that ObjectBox stores for it.
 */
package pl.obsalix.backend.store.indicator

import indicator.IndicatorLevel
import io.objectbox.converter.PropertyConverter

class IndicatorLevelConverter : PropertyConverter<IndicatorLevel?, Int?> {
    /**
     * A null column, or an Int absent from getMap(), reads back as UNKNOWN.
     */
    override fun convertToEntityProperty(databaseValue: Int?): IndicatorLevel? =
        IndicatorLevel.getMap().getOrDefault(
            databaseValue ?: IndicatorLevel.UNKNOWN.getId(),
            IndicatorLevel.UNKNOWN,
        )

    /**
     * A null level is written as UNKNOWN's id.
     */
    override fun convertToDatabaseValue(entityProperty: IndicatorLevel?): Int? =
        (entityProperty ?: IndicatorLevel.UNKNOWN).getId()
}
