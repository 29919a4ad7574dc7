/*
 * ObjectBox entity pairing a widget id with one string of data.
 */
package pl.obsalix.backend.store.widgets

import io.objectbox.annotation.Entity

@Entity
data class DWidgetData(
    var widgetId: Long,
    val data: String
)
