/*
 * Serves as several callbacks on one class: a device-type extractor, an apply that either advances
 * a cursor or converts a value, a flush callback that only casts its target, and a bundle reader
 * whose result depends on kind. In d, kind 1 builds an s0_2 from a start, an end and three flags,
 * kind 2 an n1_2 from a scale and a value, kind 4 an ad state from a list of group bundles, and
 * any other kind a track selection override.
 */
package app.events.store;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;

import com.google.android.exoplayer2.n1_2;
import com.google.android.exoplayer2.s0_2;

import java.util.ArrayList;

public final class TypedBundleFactory implements EventStore.Function, com.google.android.exoplayer2.g_2.a_2, util.Listeners.FlushCallback, attributes.ContextAttribute.Extractor, functional.Mapper {
    public final int kind;

    public TypedBundleFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final String extract(Context context) {
        // The checks run in a fixed order, so a device that reports both the television and watch
        // features is reported as "tv".
        int sdkInt = Build.VERSION.SDK_INT;
        if (context.getPackageManager().hasSystemFeature("android.hardware.type.television")) {
            return "tv";
        }
        if (context.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
            return "watch";
        }
        if (context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {
            return "auto";
        }
        // The embedded feature is checked only from SDK 26; below that, or when nothing matches,
        // the result is an empty string.
        return (sdkInt < 26 || !context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) ? "" : "embedded";
    }

    @Override
    public final Object apply(Object obj) {
        switch (kind) {
            case 0:
                // Kind 0 reports whether the cursor could move to another row, that is, whether
                // more rows remain.
                return Boolean.valueOf(((Cursor) obj).moveToNext());
            default:
                return ((convert.Convertible) obj).convert();
        }
    }

    @Override
    public final void bindRecord(Object obj, util.EventFlags flags) {
        // Only casts the target; nothing is stored or changed.
        binding.Binding target = (binding.Binding) obj;
    }

    @Override
    public final com.google.android.exoplayer2.g_2 d(Bundle bundle) {
        switch (kind) {
            case 1:
                s0_2.b_2.a_2 builder = new s0_2.b_2.a_2();
                TypedBundleFactory typedBundleFactory = s0_2.b_2.o;
                long start = bundle.getLong(Integer.toString(0, 36), 0L);
                // A missing start reads as 0, which passes the non-negative test.
                androidx.appcompat.app.x_2.v(start >= 0);
                builder.a = start;
                long end = bundle.getLong(Integer.toString(1, 36), Long.MIN_VALUE);
                // Long.MIN_VALUE, the default for a missing end, passes this test along with any
                // non-negative end.
                androidx.appcompat.app.x_2.v(end == Long.MIN_VALUE || end >= 0);
                builder.b = end;
                // Keys "2" to "4" hold three booleans that default to false.
                builder.c = bundle.getBoolean(Integer.toString(2, 36), false);
                builder.d = bundle.getBoolean(Integer.toString(3, 36), false);
                builder.e = bundle.getBoolean(Integer.toString(4, 36), false);
                return new s0_2.c_2(builder);
            case 2:
                androidx.appcompat.app.x_2.v(bundle.getInt(Integer.toString(0, 36), -1) == 2);
                // A missing scale defaults to 5, and a value of -1, including a missing one,
                // selects the scale-only constructor.
                int scale = bundle.getInt(Integer.toString(1, 36), 5);
                float value = bundle.getFloat(Integer.toString(2, 36), -1.0f);
                return value == -1.0f ? new n1_2(scale) : new n1_2(scale, value);
            case 4:
                ads.AdGroup[] groups;
                ads.AdState none = ads.AdState.NONE;
                ArrayList parcelableArrayList = bundle.getParcelableArrayList(Integer.toString(1, 36));
                // A missing group list gives an empty array rather than null; otherwise each
                // bundle is decoded in order through AdGroup.CREATOR.
                if (parcelableArrayList == null) {
                    groups = new ads.AdGroup[0];
                } else {
                    groups = new ads.AdGroup[parcelableArrayList.size()];
                    for (int i = 0; i < parcelableArrayList.size(); i++) {
                        groups[i] = (ads.AdGroup) ads.AdGroup.CREATOR.d((Bundle) parcelableArrayList.get(i));
                    }
                }
                // Keys "2" and "3" fall back to 0 and the constant shown, and key "4" falls back
                // to 0 through Bundle.getInt.
                return new ads.AdState(groups, bundle.getLong(Integer.toString(2, 36), 0L), bundle.getLong(Integer.toString(3, 36), -9223372036854775807L), bundle.getInt(Integer.toString(4, 36)));
            default:
                // Index and type default to -1, so a bundle missing either one makes the condition
                // tested below false.
                int index = bundle.getInt(Integer.toString(0, 36), -1);
                int[] intArray = bundle.getIntArray(Integer.toString(1, 36));
                int type = bundle.getInt(Integer.toString(2, 36), -1);
                androidx.appcompat.app.x_2.v(index >= 0 && type >= 0);
                // Dereferences the track array so that a missing key throws NullPointerException
                // before the override is built.
                intArray.getClass();
                return new selection.TrackSelector.SelectionOverride(index, type, intArray);
        }
    }
}
