// Stand-in for ObjectBox's Box under the name PogodaApplication casts the widget configurations to.
package boxdb

typealias EntityBox<T> = io.objectbox.Box<T>
