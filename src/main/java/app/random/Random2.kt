/*
 * Defines a bit source whose companion Default forwards nextBits to a platform-supplied instance.
 * Default serializes through a proxy whose readResolve returns Default, so deserialization yields
 * the existing companion instead of a copy.
 */
package app.random

import app.platform.platformImplementations

import java.io.Serializable

abstract class BaseRandom {

    abstract fun nextBits(): Int

    /**
     * Default instance, delegating to the platform implementation.
     */
    companion object Default : BaseRandom(), Serializable {

        private val defaultRandom: BaseRandom = platformImplementations.defaultRandom()

        private fun writeReplace(): Any = SerializedForm

        override fun nextBits(): Int = defaultRandom.nextBits()

        /**
         * Serialization proxy that resolves back to [Default].
         */
        private object SerializedForm : Serializable {
            private const val serialVersionUID: Long = 0L

            private fun readResolve(): Any = Default
        }
    }
}
