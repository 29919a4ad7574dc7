package com.chibatching.kotpref

import android.content.SharedPreferences

/** The SharedPreferences file that a [c_2] model reads and writes through its delegates. */
class e_2(preferences: SharedPreferences) : SharedPreferences by preferences
