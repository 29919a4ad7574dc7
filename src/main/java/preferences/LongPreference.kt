/*
 * Binds a Long preference property, reading with getLong and defaultValue and writing with putLong
 * saved using applyAsync; a null key falls back to the property name.
 */
package preferences

import com.chibatching.kotpref.e_2
import com.chibatching.kotpref.save
import kotlin.reflect.KProperty

class LongPreference(
    val defaultValue: Long,
    val applyAsync: Boolean,
    key: String?
) : PreferenceProperty<Long>() {
    private val key = key

    override fun readValue(property: KProperty<*>, preference: e_2): Long =
        preference.getLong(getKey(), defaultValue)

    override fun getExplicitKey(): String? = key

    override fun writeValue(property: KProperty<*>, value: Long, preference: e_2) {
        preference.edit().putLong(getKey(), value).save(applyAsync)
    }
}
