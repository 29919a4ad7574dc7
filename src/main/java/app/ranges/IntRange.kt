/*
 * A closed integer range with step 1, empty whenever first exceeds last. All empty ranges are
 * equal and hash to -1.
 */
package app.ranges

class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1) {

    /**
     * Both ends count, so 3..5 contains 5.
     */
    fun a(value: Int): Boolean = first <= value && value <= last

    fun b(integer: Int?): Boolean {
        // A null argument throws NullPointerException.
        return a(integer!!)
    }

    override fun equals(other: Any?): Boolean {
        return when {
            other !is IntRange -> false
            isEmpty() && other.isEmpty() -> true
            else -> first == other.first && last == other.last
        }
    }

    override fun hashCode() = when {
        isEmpty() -> -1
        else -> first * 31 + last
    }

    override fun isEmpty(): Boolean = first > last

    override fun toString() = "$first..$last"

    companion object {
        val EMPTY: IntRange = IntRange(1, 0)
    }

}
