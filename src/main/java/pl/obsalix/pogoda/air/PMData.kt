/*
 * Holds the particulate-matter levels shown on the air-quality screen.
 */
package pl.obsalix.pogoda.air

data class PMData(val levels: List<PMLevel>)
