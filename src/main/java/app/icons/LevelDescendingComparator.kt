/*
 * Orders Alert items by level, highest first; any item that is not an Alert throws
 * ClassCastException.
 */
package app.icons

import alert.Alert
import java.util.Comparator

class LevelDescendingComparator<T> : Comparator<T> {

    override fun compare(object1: T, object2: T): Int {
        return compareValues((object2 as Alert).level, (object1 as Alert).level)
    }
}
