/*
 * Base for preference-backed delegated properties. provideDelegate runs at delegation time,
 * remembers the property and registers this delegate in thisRef.a under the property name. After
 * that, every read and write goes to the subclass with thisRef.c.value.
 */
package preferences

import com.chibatching.kotpref.c_2
import com.chibatching.kotpref.e_2
import kotlin.reflect.KProperty

abstract class PreferenceProperty<T> {
    lateinit var property: KProperty<*>
    abstract fun readValue(property: KProperty<*>, preference: e_2): T
    abstract fun writeValue(property: KProperty<*>, value: T, preference: e_2)
    /**
     * When there is no explicit key, provideDelegate must have set property first, or the lateinit
     * read throws.
     */
    fun getKey(): String = getExplicitKey() ?: property.name
    abstract fun getExplicitKey(): String?

    operator fun provideDelegate(thisRef: c_2, property: KProperty<*>): PreferenceProperty<T> {
        this.property = property
        thisRef.a[property.name] = this
        return this
    }

    operator fun getValue(thisRef: c_2, property: KProperty<*>): T {
        return readValue(property, thisRef.c.value)
    }

    operator fun setValue(
        thisRef: c_2,
        property: KProperty<*>,
        value: T
    ) {
        writeValue(property, value, thisRef.c.value)
    }
}
