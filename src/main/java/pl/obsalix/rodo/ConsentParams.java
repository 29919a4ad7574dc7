/*
 * Builds comma-prefixed parameter fragments: a language pair from the connector's override, and
 * five consent digits read from ConsentPreferences.
 */
package pl.obsalix.rodo;

import android.content.SharedPreferences;

public final class ConsentParams {
    public static String buildLanguageParam() {
        String languageOverride = RodoConnector.INSTANCE.getLanguageOverride();
        // With no override the result is empty; with override en it is ,lang,en.
        return languageOverride != null ? ",lang," + languageOverride : "";
    }

    public static String buildCheckedParams(ConsentPreferences preferences, boolean isCheckboxChanged) {
        SharedPreferences sharedPreferences = preferences.prefs;
        StringBuilder builder = new StringBuilder(",checked,");
        // A true isCheckboxChanged forces digits one, two and four to 1. With nothing stored the
        // result is ,checked,11110; with false it is ,checked,10100.
        builder.append((isCheckboxChanged || preferences.isFirstChecked()) ? "1" : "0");
        builder.append((isCheckboxChanged || preferences.isSecondChecked()) ? "1" : "0");
        builder.append(preferences.isThirdChecked() ? "1" : "0");
        builder.append((isCheckboxChanged || sharedPreferences.getBoolean("profiling_checked", false)) ? "1" : "0");
        builder.append(sharedPreferences.getBoolean("voice_assistant_checked", false) ? "1" : "0");
        return builder.toString();
    }
}
