/*
 * Names the three limit modes that an indicators grid can be set to.
 */
package pl.obsalix.pogoda.views

enum class IndicatorsGridLimit {
    MAX_10,
    UNLIMITED,
    MAX_10_REVERSED
}
