/*
 * Stores one value of type T as a JSON string, using the Gson held in GsonHolder. The reflected
 * Type b lets generic types be read back correctly. Every instance uses the fixed key
 * sDynamicMessageData. Reads and writes both throw IllegalStateException while GsonHolder.gson is
 * unset.
 */
package com.chibatching.kotpref.gsonpref

import app.gson.GsonHolder
import com.chibatching.kotpref.e_2
import com.google.android.play.core.appupdate.d_2
import preferences.PreferenceProperty
import app.types.g_2
import java.lang.reflect.Type

class b_2<T>(val b: Type) : PreferenceProperty<T>() {
    val c: () -> T? = { null }
    override val key: String = "sDynamicMessageData"
    val e: Boolean = false

    override fun readValue(property: g_2<*>, preference: e_2): T? {
        val jsonStr = preference.getString(preferenceKey, null)
        // Nothing stored gives null. Stored JSON "null" makes fromJson return null, so c() runs
        // and also yields null.
        return if (jsonStr != null) {
            val gson = GsonHolder.gson ?: throw IllegalStateException("Gson has not been set to Kotpref")
            gson.fromJson<T>(jsonStr, b) ?: c()
        } else {
            null
        }
    }

    override fun writeValue(property: g_2<*>, value: T, preference: e_2) {
        val gson = GsonHolder.gson ?: throw IllegalStateException("Gson has not been set to Kotpref")
        val jsonStr = gson.toJson(value)
        d_2.s(preference.edit().putString(preferenceKey, jsonStr), e)
    }
}
