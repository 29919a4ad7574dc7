/*
 * Stores an IBinder in a Bundle under a key through Bundle.putBinder.
 */
package app.bundle

import android.os.Bundle
import android.os.IBinder

fun putBinder(bundle: Bundle, key: String, value: IBinder?) {
    bundle.putBinder(key, value)
}
