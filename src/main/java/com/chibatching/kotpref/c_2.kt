/*
 * Base class for preference holders. It opens a SharedPreferences named b through the a_2 context
 * source and the f_2 opener, which both default to AppContext, and wraps the result in e_2 on
 * first use. The companion builds String, Int, Boolean and Long preference properties from a
 * default and a key.
 */
package com.chibatching.kotpref

import pl.obsalix.backend.AppPreferences
import preferences.BooleanPreference
import preferences.IntPreference
import preferences.LongPreference
import preferences.StringPreference

abstract class c_2(
    val d: a_2 = AppContext,
    val e: f_2 = AppContext
) {
    /**
     * SharedPreferences name.
     * default valued class simple name.
     */
    open val b: String = this::class.java.simpleName

    /**
     * Lazy, so the first read happens after construction, when a subclass's override of b is
     * already set.
     */
    val c = lazy {
        val context = d.b()
        val preferences = e.a(context, b)
        e_2(preferences)
    }

    /**
     * Starts empty; LinkedHashMap keeps its entries in insertion order.
     */
    val a: LinkedHashMap<String, Any?> = LinkedHashMap()

    companion object {

        @JvmStatic
        fun e(preferences: AppPreferences, default: String = "", key: String? = null) : StringPreference =
            StringPreference(default, key, false)

        @JvmStatic
        fun c(holder: c_2, defaultValue: Int, key: String?) : IntPreference =
            IntPreference(defaultValue, key, false)

        @JvmStatic
        fun a(preferences: AppPreferences, defaultValue: Boolean, key: String?) : BooleanPreference =
            BooleanPreference(key, defaultValue, false)

        // The default is always 0L; each factory passes the default, the key and false in its own
        // order per type.
        @JvmStatic
        fun d(preferences: AppPreferences, key: String?) : LongPreference =
            LongPreference(0L, false, key)

    }
}
