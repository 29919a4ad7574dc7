/*
 * Serves as several callbacks on one class, chosen by interface and, for apply and d, by kind.
 * apply either turns transport-context cursor rows into built contexts or passes a crash report to
 * the report sender. d rebuilds either an a1_2 or a period from a bundle. The other methods ignore
 * kind: matchesSignature filters frame ids, test negates a boolean, then returns a completed task
 * and b only reads a static field.
 */
package app.events.store;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Base64;

import com.google.android.exoplayer2.a1_2;
import com.google.android.exoplayer2.t1_2;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.google.firebase.crashlytics.internal.send.DataTransportCrashlyticsReportSender;

import java.util.ArrayList;

public final class CursorMapper implements EventStore.Function, com.google.android.exoplayer2.g_2.a_2, frames.FrameDecoder.FramePredicate, transform.Transformer, functional.Filter, SuccessContinuation, com.google.android.material.tabs.d_2.b_2 {
    public final int kind;

    public CursorMapper(int kind) {
        this.kind = kind;
    }

    // Accepts the character codes of "COMM" and "MLLT" (or their first three letters when version is 2).
    @Override
    public final boolean matchesSignature(int version, int id0, int id1, int id2, int id3) {
        CursorMapper instance = tags.TagDecoder.DEFAULT_PREDICATE;
        return (id0 == 67 && id1 == 79 && id2 == 77 && (id3 == 77 || version == 2)) || (id0 == 77 && id1 == 76 && id2 == 76 && (id3 == 84 || version == 2));
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                // Kind 0 walks the cursor from its current position to the end and builds one
                // context per row; columns 1 to 3 hold the backend name, the priority value and
                // the Base64 extras.
                Cursor cursor = (Cursor) obj;
                ArrayList arrayList = new ArrayList();
                while (cursor.moveToNext()) {
                    transport.SimpleTransportContext.Builder builder = transport.TransportContext.builder();
                    builder.setBackendName(cursor.getString(1));
                    builder.setPriority(encoding.PriorityMapping.fromValue(cursor.getInt(2)));
                    String string = cursor.getString(3);
                    // A null extras column stays null instead of being decoded, so contexts stored
                    // without extras come back without them.
                    builder.extras = string == null ? null : Base64.decode(string, 0);
                    arrayList.add(builder.build());
                }
                return arrayList;
            default:
                return DataTransportCrashlyticsReportSender.a((CrashlyticsReport) obj);
        }
    }

    @Override
    public final void b(TabLayout.f_2 tab) {
        int i = pl.obsalix.pogoda.widget.configuration.inner.WidgetConfigurationFragment2.DEFAULT_TAB;
    }

    @Override
    public final com.google.android.exoplayer2.g_2 d(Bundle bundle) {
        com.google.android.exoplayer2.g_2 rating;
        switch (this.kind) {
            case 1:
                boolean valid = true;
                // valid is true only when key "0" holds 1; a missing key gives -1.
                if (bundle.getInt(Integer.toString(0, 36), -1) != 1) {
                    valid = false;
                }
                androidx.appcompat.app.x_2.v(valid);
                float value = bundle.getFloat(Integer.toString(1, 36), -1.0f);
                // -1 is both the default for a missing key and the unset marker, so either case
                // uses the no-argument constructor.
                if (value == -1.0f) {
                    rating = new a1_2();
                } else {
                    rating = new a1_2(value);
                }
                return rating;
            default:
                // Other kinds rebuild a period: missing keys give index 0, offset 0 and flag
                // false, and the duration falls back to the constant shown.
                int index = bundle.getInt(Integer.toString(0, 36), 0);
                long duration = bundle.getLong(Integer.toString(1, 36), -9223372036854775807L);
                long offset = bundle.getLong(Integer.toString(2, 36), 0L);
                boolean flag = bundle.getBoolean(Integer.toString(3, 36));
                Bundle adBundle = bundle.getBundle(Integer.toString(4, 36));
                // A missing ad bundle becomes AdState.NONE rather than null.
                ads.AdState adState = adBundle != null ? (ads.AdState) ads.AdState.CREATOR.d(adBundle) : ads.AdState.NONE;
                t1_2.b_2 period = new t1_2.b_2();
                // Passes null for the first two arguments; only the values read from the bundle
                // are restored.
                period.e(null, null, index, duration, offset, adState, flag);
                return period;
        }
    }

    @Override
    public final boolean test(Object obj) {
        // Passes only false inputs: Boolean.FALSE gives true and Boolean.TRUE gives false.
        return !((Boolean) obj).booleanValue();
    }

    @Override
    public final Task then(Object obj) {
        com.google.firebase.remoteconfig.internal.b_2.a_2 response = (com.google.firebase.remoteconfig.internal.b_2.a_2) obj;
        // The response is cast but not read, and the continuation completes at once with a null
        // result.
        return Tasks.forResult(null);
    }
}
