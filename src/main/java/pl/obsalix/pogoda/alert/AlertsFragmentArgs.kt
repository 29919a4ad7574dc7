/*
 * Rebuilds the alerts screen's four required arguments from a navigation Bundle and fails fast
 * when any of them is absent or null. fromBundle reads each key in turn: the view-type string, the
 * alert array, the selected alert and then the place. It throws IllegalArgumentException on the
 * first missing key or null value, so later keys are never read after a failure. The data class is
 * built only after all four checks pass.
 */
package pl.obsalix.pogoda.alert

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable
import pl.obsalix.backend.pojo.ParcelablePlace
import pl.obsalix.backend.pojo.alert.ParcelableAlert

data class AlertsFragmentArgs(
  val openAlertFromViewType: String,
  val alerts: Array<ParcelableAlert>,
  val alert: ParcelableAlert,
  val place: ParcelablePlace
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): AlertsFragmentArgs {
      // Setting the class loader lets the bundle unparcel the app's Parcelable classes before any
      // read.
      bundle.classLoader = AlertsFragmentArgs::class.java.classLoader
      val __openAlertFromViewType : String?
      if (bundle.containsKey("openAlertFromViewType")) {
        __openAlertFromViewType = bundle.getString("openAlertFromViewType")
        if (__openAlertFromViewType == null) {
          throw IllegalArgumentException("Argument \"openAlertFromViewType\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"openAlertFromViewType\" is missing and does not have an android:defaultValue")
      }
      val __alerts : Array<ParcelableAlert>?
      if (bundle.containsKey("alerts")) {
        val __bundleAlerts = bundle.getParcelableArray("alerts")
        if (__bundleAlerts != null) {
          // getParcelableArray returns an untyped Parcelable array, so each element is cast into a
          // typed array. An element of another type throws ClassCastException here, not
          // IllegalArgumentException.
          __alerts = Array<ParcelableAlert>(__bundleAlerts.size) { index ->
            val v = __bundleAlerts[index]
            v as ParcelableAlert
          }
        } else {
          __alerts = null
        }
        if (__alerts == null) {
          throw IllegalArgumentException("Argument \"alerts\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"alerts\" is missing and does not have an android:defaultValue")
      }
      val __alert : ParcelableAlert?
      if (bundle.containsKey("alert")) {
        // The declared class is checked before the value is read generically with get, which
        // covers values stored either as Parcelable or as Serializable.
        if (Parcelable::class.java.isAssignableFrom(ParcelableAlert::class.java) ||
            Serializable::class.java.isAssignableFrom(ParcelableAlert::class.java)) {
          __alert = bundle.get("alert") as ParcelableAlert?
        } else {
          throw UnsupportedOperationException(ParcelableAlert::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__alert == null) {
          throw IllegalArgumentException("Argument \"alert\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"alert\" is missing and does not have an android:defaultValue")
      }
      val __place : ParcelablePlace?
      if (bundle.containsKey("place")) {
        if (Parcelable::class.java.isAssignableFrom(ParcelablePlace::class.java) ||
            Serializable::class.java.isAssignableFrom(ParcelablePlace::class.java)) {
          // As with alert, the cast gives null only when the stored value is null, and the next
          // check rejects that.
          __place = bundle.get("place") as ParcelablePlace?
        } else {
          throw UnsupportedOperationException(ParcelablePlace::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__place == null) {
          throw IllegalArgumentException("Argument \"place\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"place\" is missing and does not have an android:defaultValue")
      }
      // All four locals are non-null here, smart-cast from their nullable declarations.
      return AlertsFragmentArgs(__openAlertFromViewType, __alerts, __alert, __place)
    }
  }
}
