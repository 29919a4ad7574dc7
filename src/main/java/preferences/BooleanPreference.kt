/*
 * Binds a Boolean preference property to storage, reading through getBoolean with defaultValue as
 * the fallback and writing through putBoolean saved with the applyAsync flag.
 */
package preferences

import com.chibatching.kotpref.e_2
import com.chibatching.kotpref.save
import kotlin.reflect.KProperty

class BooleanPreference(
    key: String?,
    val defaultValue: Boolean,
    val applyAsync: Boolean
) : PreferenceProperty<Boolean>() {

    private val key = key

    override fun readValue(property: KProperty<*>, preference: e_2): Boolean =
        preference.getBoolean(getKey(), defaultValue)

    override fun getExplicitKey(): String? = key

    override fun writeValue(property: KProperty<*>, value: Boolean, preference: e_2) {
        preference.edit().putBoolean(getKey(), value).save(applyAsync)
    }

}
