/*
 * Which consent screen RodoView shows; saveConsent and the click handlers branch on it.
 */
package pl.obsalix.rodo;

public enum ConsentViewType {
    SPLASH_ACCEPT_VIEW, SETTINGS_VIEW, SPLASH_ENABLE_ALL_VIEW, DYNAMIC_VIEW
}
