/*
 * Builds the navigation request that opens widget configuration, carrying a widget type, a
 * current-data type and a theme. The navigation controller reads getActionId to pick the action
 * and getArguments to get the Bundle that travels with it, so every field must be storable in a
 * Bundle. Each field's class, not its value, is tested on every call: Parcelable first, then
 * Serializable. Any other type makes getArguments throw instead of returning a partial Bundle.
 */
package pl.obsalix.pogoda.widget.list

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import pl.obsalix.backend.inmemorydb.widgets.WidgetTheme
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.widget.WidgetCurrentDataType
import pl.obsalix.pogoda.widget.WidgetType
import java.io.Serializable

data class ActionWidgetsToWidgetConfiguration(
    val widgetType: WidgetType,
    val currentDataType: WidgetCurrentDataType,
    val widgetTheme: WidgetTheme
) : NavDirections {

    /**
     * The id names an action in the navigation graph, and navigating with it fails unless the
     * current destination defines that action.
     */
    override fun getActionId(): Int = R.id.action_widgets_to_widgetConfiguration

    override fun getArguments(): Bundle {
            // A receiving destination must read the values back under these same keys.
            val result = Bundle()
            // A type implementing both interfaces takes the Parcelable path. An enum class passes
            // the Serializable test because java.lang.Enum implements Serializable.
            if (Parcelable::class.java.isAssignableFrom(WidgetType::class.java)) {
                result.putParcelable("widgetType", this.widgetType as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(WidgetType::class.java)) {
                result.putSerializable("widgetType", this.widgetType as Serializable)
            } else {
                // Reached only when the declared type implements neither interface. The test
                // depends on the type alone, so every call fails the same way.
                throw UnsupportedOperationException(
                    WidgetType::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum."
                )
            }
            if (Parcelable::class.java.isAssignableFrom(WidgetCurrentDataType::class.java)) {
                result.putParcelable(
                    "currentDataType",
                    this.currentDataType as Parcelable
                )
            } else if (Serializable::class.java.isAssignableFrom(WidgetCurrentDataType::class.java)) {
                result.putSerializable(
                    "currentDataType",
                    this.currentDataType as Serializable
                )
            } else {
                throw UnsupportedOperationException(
                    WidgetCurrentDataType::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum."
                )
            }
            if (Parcelable::class.java.isAssignableFrom(WidgetTheme::class.java)) {
                result.putParcelable(
                    "widgetTheme",
                    this.widgetTheme as Parcelable
                )
            } else if (Serializable::class.java.isAssignableFrom(WidgetTheme::class.java)) {
                result.putSerializable(
                    "widgetTheme",
                    this.widgetTheme as Serializable
                )
            } else {
                throw UnsupportedOperationException(
                    WidgetTheme::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum."
                )
            }
            return result
        }
}
