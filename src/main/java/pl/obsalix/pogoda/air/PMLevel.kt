/*
 * One particulate reading: its type, an optional norm percentage and its value.
 */
package pl.obsalix.pogoda.air

data class PMLevel(val pm: PmType, val normPercent: Int?, val value: Int)
