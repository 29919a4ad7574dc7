/*
 * Holds the navigation arguments for the widget-configuration screen: three required, non-null
 * values rebuilt from a Bundle. fromBundle checks each key in turn, widgetType, then
 * currentDataType, then widgetTheme. It throws on the first one that is missing, null or of an
 * unsupported type, so it never returns a partial result.
 */
package pl.obsalix.pogoda.widget.configuration

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import pl.obsalix.backend.inmemorydb.widgets.WidgetTheme
import pl.obsalix.pogoda.widget.WidgetCurrentDataType
import pl.obsalix.pogoda.widget.WidgetType
import java.io.Serializable

data class WidgetConfigurationFragmentArgs(
    val widgetType: WidgetType,
    val currentDataType: WidgetCurrentDataType,
    val widgetTheme: WidgetTheme
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): WidgetConfigurationFragmentArgs {
            // Setting this class's own class loader lets the bundle unpack the app's Parcelable or
            // Serializable types instead of failing on unknown classes.
            bundle.classLoader = WidgetConfigurationFragmentArgs::class.java.classLoader
            val __widgetType : WidgetType?
            if (bundle.containsKey("widgetType")) {
                // The check is on the declared class, not on the stored value. Enums are
                // Serializable, so enum types pass. If the check fails,
                // UnsupportedOperationException is thrown before the bundle is read.
                if (Parcelable::class.java.isAssignableFrom(WidgetType::class.java) ||
                    Serializable::class.java.isAssignableFrom(WidgetType::class.java)) {
                    __widgetType = bundle.get("widgetType") as WidgetType?
                } else {
                    throw UnsupportedOperationException(WidgetType::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present but holds null raises IllegalArgumentException, with a
                // message that differs from the missing-key case below.
                if (__widgetType == null) {
                    throw IllegalArgumentException("Argument \"widgetType\" is marked as non-null but was passed a null value.")
                }
            } else {
                // Because the keys are checked in order, a bundle missing several of them reports
                // widgetType first.
                throw IllegalArgumentException("Required argument \"widgetType\" is missing and does not have an android:defaultValue")
            }
            val __currentDataType : WidgetCurrentDataType?
            if (bundle.containsKey("currentDataType")) {
                // This key has the same three outcomes as widgetType: it is read, its type is
                // rejected, or IllegalArgumentException is thrown for a null or absent value.
                if (Parcelable::class.java.isAssignableFrom(WidgetCurrentDataType::class.java) ||
                    Serializable::class.java.isAssignableFrom(WidgetCurrentDataType::class.java)) {
                    __currentDataType = bundle.get("currentDataType") as WidgetCurrentDataType?
                } else {
                    throw UnsupportedOperationException(WidgetCurrentDataType::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__currentDataType == null) {
                    throw IllegalArgumentException("Argument \"currentDataType\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"currentDataType\" is missing and does not have an android:defaultValue")
            }
            val __widgetTheme : WidgetTheme?
            if (bundle.containsKey("widgetTheme")) {
                if (Parcelable::class.java.isAssignableFrom(WidgetTheme::class.java) ||
                    Serializable::class.java.isAssignableFrom(WidgetTheme::class.java)) {
                    __widgetTheme = bundle.get("widgetTheme") as WidgetTheme?
                } else {
                    throw UnsupportedOperationException(WidgetTheme::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__widgetTheme == null) {
                    throw IllegalArgumentException("Argument \"widgetTheme\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"widgetTheme\" is missing and does not have an android:defaultValue")
            }
            // This is reached only when all three values were read as non-null, which lets the
            // nullable locals be passed as non-null parameters.
            return WidgetConfigurationFragmentArgs(__widgetType, __currentDataType, __widgetTheme)
        }
    }
}
