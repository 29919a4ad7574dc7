/*
 * current returns whatever this provider's own ImplStorage get yields.
 */
package app.random

import java.util.Random

class ThreadLocalRandomProvider : RandomSource() {

    private val implStorage = ImplStorage()

    override fun current(): Random = implStorage.get()

}
