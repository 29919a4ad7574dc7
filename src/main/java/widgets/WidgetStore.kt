package widgets

import io.objectbox.BoxStore
import pl.obsalix.backend.store.widgets.DWidgetConfiguration
import pl.obsalix.backend.store.widgets.DWidgetData

/** Home-screen widgets: their configurations and their last shown data, both keyed by appWidgetId. */
class WidgetStore(boxStore: BoxStore) {
    val configurationBox = boxStore.boxFor(DWidgetConfiguration::class.java)
    val configurations get() = configurationBox
    val configurationStore get() = configurationBox

    val box = boxStore.boxFor(DWidgetData::class.java)
    val widgetBox get() = box
    val cache get() = box
}
