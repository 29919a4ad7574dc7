/*
 * Keeps items in a power-of-two array addressed by absolute Long positions that are masked down to
 * slots; resizeBuffer moves the live items, counted from available, into a new array.
 */
package app.state

import app.buffer.BufferSpec
import kotlin.math.min

class RingBuffer<T>(val capacity: Int, bufferSize: Int, spec: BufferSpec?) : android.support.v4.media.a_2() {
    var buffer: Array<Any?>? = null
    var consumed: Long = 0
    var produced: Long = 0
    var count: Int = 0

    val available: Long
        get() = min(produced, consumed)

    // Indices wrap by masking, so capacities are powers of two
    fun resizeBuffer(copyCount: Int, newCapacity: Int, oldBuffer: Array<Any?>?): Array<Any?> {
        check(newCapacity > 0) { "Buffer size overflow" }
        val resized = arrayOfNulls<Any?>(newCapacity)
        buffer = resized
        val source = oldBuffer ?: return resized
        for (index in 0..<copyCount) {
            val absoluteIndex = available + index
            // With available 5, old size 4 and new size 8, index 0 moves old slot 1 into new slot
            // 5.
            resized[absoluteIndex.toInt() and (newCapacity - 1)] = source[absoluteIndex.toInt() and (source.size - 1)]
        }
        return resized
    }
}
