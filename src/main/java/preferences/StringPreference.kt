/*
 * Binds a String preference property, reading with getString and writing with putString saved
 * using applyAsync, and requiring a non-null result on every read.
 */
package preferences

import com.chibatching.kotpref.e_2
import com.chibatching.kotpref.save
import kotlin.reflect.KProperty

class StringPreference(
    val defaultValue: String?,
    key: String?,
    val applyAsync: Boolean
) : PreferenceProperty<String>() {

    private val key = key

    override fun readValue(property: KProperty<*>, preference: e_2): String =
        preference.getString(getKey(), defaultValue).requireNonNull()

    override fun getExplicitKey(): String? = key

    override fun writeValue(property: KProperty<*>, value: String, preference: e_2) {
        preference.edit().putString(getKey(), value).save(applyAsync)
    }

    private fun String?.requireNonNull(): String {
        if (this != null) {
            return this
        }
        throw IllegalArgumentException("Required value was null.")
    }
}
