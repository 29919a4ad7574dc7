/*
 * Locale codes paired with API language names; DEFAULT reuses Polish.
 */
package locale

enum class Language(val localeCode: String, val apiLanguageName: String) {
    UKRAINIAN("uk", "uk"), POLISH("pl", "pl"),
    DEFAULT("default", "pl")
}
