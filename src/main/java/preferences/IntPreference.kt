/*
 * Binds an Int preference property, reading with getInt and defaultValue and writing with putInt;
 * the key is the explicit key or, if that is null, the property name.
 */
package preferences

import com.chibatching.kotpref.e_2
import com.chibatching.kotpref.save
import kotlin.reflect.KProperty

class IntPreference(
    val defaultValue: Int,
    key: String?,
    val applyAsync: Boolean
) : PreferenceProperty<Int>() {
    private val key = key

    override fun readValue(property: KProperty<*>, preference: e_2): Int =
        preference.getInt(getKey(), defaultValue)

    override fun getExplicitKey(): String? = key

    override fun writeValue(property: KProperty<*>, value: Int, preference: e_2) {
        preference.edit().putInt(getKey(), value).save(applyAsync)
    }
}
