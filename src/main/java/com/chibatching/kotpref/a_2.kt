/*
 * Contract whose b() supplies the Context that c_2 uses to open its preferences.
 */
package com.chibatching.kotpref

import android.content.Context

interface a_2 {
    fun b(): Context
}
