/*
 * Reads consent flags from one private SharedPreferences file, with a default per flag.
 * getInstance shares a single instance, and other classes write through its public prefs field, so
 * all readers see one store. getConsentSummary packs the five flags as name and value pairs for
 * tracking.
 */
package pl.obsalix.rodo;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import java.util.ArrayList;

public final class ConsentPreferences {

    public static volatile ConsentPreferences instance;

    public final SharedPreferences prefs;

    public ConsentPreferences(Context context) {
        prefs = context.getSharedPreferences("rodo_preferences", 0);
    }

    /**
     * Double-checked locking: the volatile field makes the unlocked check see a fully built
     * object, and the locked recheck stops racing threads from building two. Only the first
     * caller's context is used.
     */
    public static ConsentPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (ConsentPreferences.class) {
                if (instance == null) {
                    instance = new ConsentPreferences(context);
                }
            }
        }

        return instance;
    }

    public final ArrayList getConsentSummary() {
        ArrayList params = new ArrayList<Pair<String, String>>();
        // Values are "true" or "false"; with nothing stored they read true, false, true, false,
        // false, following the defaults below.
        params.add(new Pair<>("adOwn", String.valueOf(isFirstChecked())));
        params.add(new Pair<>("adPartners", String.valueOf(isSecondChecked())));
        params.add(new Pair<>("analytics", String.valueOf(isThirdChecked())));
        params.add(new Pair<>("profiling", String.valueOf(prefs.getBoolean("profiling_checked", false))));
        params.add(new Pair<>("voiceAssistant", String.valueOf(prefs.getBoolean("voice_assistant_checked", false))));
        return params;
    }

    public final boolean isThirdChecked() {
        return prefs.getBoolean("third_checked", true);
    }

    public final boolean isFirstChecked() {
        return prefs.getBoolean("first_checked", true);
    }

    public final boolean isSecondChecked() {
        return prefs.getBoolean("second_checked", false);
    }
}
