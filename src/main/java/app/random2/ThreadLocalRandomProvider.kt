/*
 * Supplies RandomSource with the calling thread's shared ThreadLocalRandom rather than creating a
 * new Random.
 */
package app.random2

import app.random.RandomSource
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomProvider : RandomSource() {

    override fun createRandom(): Random = ThreadLocalRandom.current()

}
