/*
 * Names the two analytics flavors, and the empty companion lets extension functions be declared on
 * the type.
 */
package pl.obsalix.msb.core

enum class AnalyticsFlavor {
    FULL,
    GMS;

    companion object
}
