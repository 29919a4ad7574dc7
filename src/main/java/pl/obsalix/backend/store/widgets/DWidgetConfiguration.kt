/*
 * ObjectBox entity holding a widget's saved configuration as plain fields, with a secondary
 * constructor that converts the app-side WidgetConfigurationData into them.
 */
package pl.obsalix.backend.store.widgets

import app.widget.WidgetConfigurationData
import io.objectbox.annotation.Entity

@Entity
data class DWidgetConfiguration(
    var widgetId: Long,
    val widgetType: Int,
    val widgetCurrentLayoutType: Int = 0,
    val placeId: Long,
    val theme: Int,
    val transparentOld: Boolean,
    var alpha: Double = 1.0
) {
    /**
     * Theme is stored by enum ordinal, so reordering that enum changes how saved rows read back;
     * transparentOld is always written as false here.
     */
    constructor(configuration: WidgetConfigurationData) : this(
        configuration.widgetId.toLong(),
        configuration.widgetTypeInt,
        configuration.widgetCurrentLayoutTypeInt,
        configuration.placeId,
        configuration.theme.ordinal,
        false,
        configuration.alpha
    )
}
