/*
 * Reads a Parcelable fragment argument when invoked, as a lazy initializer whose caller casts the
 * result to the expected type.
 */
package pl.obsalix.pogoda.utils.extensions

import android.os.Build
import android.os.Parcelable
import androidx.fragment.app.Fragment

class LazyParcelableArgument(
    private val fragment: Fragment,
    private val key: String
) : () -> Any? {
    override fun invoke(): Any? {
        // API 33 and later requires the class-typed getParcelable, while older versions use the
        // deprecated overload. Either way, a missing Bundle or key throws.
        return if (Build.VERSION.SDK_INT >= 33) {
            fragment.arguments?.getParcelable(key, Parcelable::class.java)
                ?: throw IllegalStateException("Argument $key is missing")
        } else {
            @Suppress("DEPRECATION")
            fragment.arguments?.getParcelable<Parcelable>(key)
                ?: throw IllegalStateException("Argument $key is missing")
        }
    }
}
