/*
 * Rising, falling or steady trend, plus UNKNOWN; the companion object is empty.
 */
package pl.obsalix.backend.pojo.weather

enum class TrendDirection {
    UP,
    DOWN,
    CONSTANT,
    UNKNOWN;

    companion object {

    }
}
