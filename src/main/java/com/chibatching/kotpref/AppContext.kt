package com.chibatching.kotpref

import android.content.Context
import android.content.SharedPreferences

/**
 * Gives [c_2] the application context handed to [init] at start, and opens its private
 * SharedPreferences file by name.
 */
object AppContext : a_2, f_2 {
    private lateinit var context: Context

    fun init(context: Context) {
        this.context = context.applicationContext ?: context
    }

    override fun b(): Context = context

    override fun a(context: Context, name: String): SharedPreferences =
        context.getSharedPreferences(name, Context.MODE_PRIVATE)
}

/** Saves an edit: applied in the background when [async], committed at once otherwise. */
fun SharedPreferences.Editor.save(async: Boolean) {
    if (async) apply() else commit()
}
