/*
 * Factory function that returns a new, empty HashMap with nullable keys and values on every call.
 */
package com.chibatching.kotpref

object d_2 : () -> MutableMap<Any?, Any?> {
    override fun invoke(): MutableMap<Any?, Any?> = hashMapOf<Any?, Any?>()
}
