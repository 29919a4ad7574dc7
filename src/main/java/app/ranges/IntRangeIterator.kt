/*
 * Yields first, first+step and so on, and stops after returning the value equal to last. For
 * example, (1, 5, 2) yields 1, 3, 5.
 */
package app.ranges

import java.util.NoSuchElementException

class IntRangeIterator(first: Int, last: Int, step: Int) : IntIterator() {

    private val finalElement = last
    private var hasNext = if (step > 0) first <= last else first >= last
    private val step = step
    private var next = if (hasNext) first else finalElement

    override fun hasNext() = hasNext

    override fun nextInt() = next
        .also {
            if (it == finalElement) {
                // This is reached when the iterator was empty from the start or is already
                // exhausted.
                if (!hasNext) throw NoSuchElementException()
                hasNext = false
            } else next += step
        }

}
