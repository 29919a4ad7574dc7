/*
 * Holds one value behind a volatile field and stores null as a sentinel object, which the getter
 * maps back to null. setValue skips equal values and tracks concurrent writes through a generation
 * counter whose odd values mark an update in progress.
 */
package app.state

import app.sentinel.WidgetHelper

class StateHolder<T>(initialState: Any?) : android.support.v4.media.a_2(), MutableValue<T> {
    @Volatile
    private var _state: Any? = initialState
    var generation: Int = 0

    override fun setValue(value: T?) {
        val newState = value ?: WidgetHelper.nullSymbol
        var currentGeneration: Int
        synchronized(this) {
            if (_state == newState) return
            _state = newState
            currentGeneration = generation
            // An odd generation marks an update already in progress
            if (currentGeneration and 1 != 0) {
                // Adding 2 keeps the count odd but changes it, so the setter already running sees
                // the change and loops again.
                generation = currentGeneration + 2
                return
            }
            currentGeneration++
            generation = currentGeneration
        }
        while (true) {
            synchronized(this) {
                val current = generation
                // Example: this setter moved 0 to 1; if another raised it to 3, it records 3 and
                // retries, otherwise it sets 2.
                if (current == currentGeneration) {
                    generation = current + 1
                    return
                }
                currentGeneration = current
            }
        }
    }

    override val value: T?
        get() {
            val state = _state
            val nullSymbol = WidgetHelper.nullSymbol
            if (state === nullSymbol) {
                return null
            }
            return state as T?
        }
}
