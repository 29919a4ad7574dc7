/*
 * Contract for opening a SharedPreferences by name; c_2 calls a() with its b name.
 */
package com.chibatching.kotpref

import android.content.Context
import android.content.SharedPreferences

interface f_2 {
    fun a(context: Context, name: String): SharedPreferences
}
