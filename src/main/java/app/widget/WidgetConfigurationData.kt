/*
 * Records one widget's id, its type and layout as integers, its place id, theme and alpha.
 */
package app.widget

import pl.obsalix.backend.inmemorydb.widgets.WidgetTheme

data class WidgetConfigurationData(
    val widgetId: Int,
    val widgetTypeInt: Int,
    val widgetCurrentLayoutTypeInt: Int,
    val placeId: Long,
    val theme: WidgetTheme,
    val alpha: Double
) {
    companion object {
        /**
         * A single shared instance built from fixed values; copy() gives variants and leaves it
         * unchanged.
         */
        val DEFAULT =
            WidgetConfigurationData(
                widgetId = -1,
                widgetTypeInt = 0,
                widgetCurrentLayoutTypeInt = 0,
                placeId = -100,
                theme = WidgetTheme.DEFAULT,
                alpha = 1.0
            )
    }
}
