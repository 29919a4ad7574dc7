/*
 * Creates a single instance lazily using double-checked locking, and later getInstance calls
 * ignore their argument.
 */
package pl.obsalix.msb.core

open class SingletonHolder<out T : Any, in A>(private var initializer: ((A) -> T)?) {
    @Volatile
    private var instance: T? = null

    fun getInstance(arg: A): T =
            instance ?: synchronized(this) {
                instance
                        ?: initializer!!(arg).also {
                            instance = it
                            // Clearing the initializer releases the captured constructor once the
                            // instance exists.
                            initializer = null
                        }
            }
}
