/*
 * Creates the requested view model by reflection, passing the four stored values to a public
 * constructor that takes an Int, a WidgetType, a WidgetCurrentDataType and a WidgetTheme in that
 * order.
 */
package pl.obsalix.pogoda.widget.configuration.inner

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import pl.obsalix.backend.inmemorydb.widgets.WidgetTheme
import pl.obsalix.pogoda.widget.WidgetCurrentDataType
import pl.obsalix.pogoda.widget.WidgetType

class WidgetViewModelFactory(
    private val widgetId: Int,
    private val widgetType: WidgetType,
    private val currentDataType: WidgetCurrentDataType,
    private val widgetTheme: WidgetTheme
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Integer.TYPE matches a primitive Kotlin Int parameter; a class without this exact
        // constructor makes getConstructor throw NoSuchMethodException.
        val constructor = modelClass.getConstructor(
            Integer.TYPE,
            WidgetType::class.java,
            WidgetCurrentDataType::class.java,
            WidgetTheme::class.java
        )
        return constructor.newInstance(widgetId, widgetType, currentDataType, widgetTheme)
    }
}
