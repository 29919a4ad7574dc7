package app.tracking

import android.location.Location

/** Receives the last known location, null when the device has none. */
typealias LastLocationSuccessListener = (Location?) -> Unit

typealias LastLocationFailureListener = (Exception) -> Unit
