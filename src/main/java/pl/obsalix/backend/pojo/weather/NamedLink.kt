/*
 * Pairs a URL string with a title string.
 */
package pl.obsalix.backend.pojo.weather

interface NamedLink {

    val url: String
    val title: String
}
