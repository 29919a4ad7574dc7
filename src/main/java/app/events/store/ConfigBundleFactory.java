/*
 * Serves as several callbacks on one class, and only the bundle reader d depends on kind: 2
 * rebuilds a p0_2, 5 a track group, and any other kind a color spec. The remaining methods ignore
 * kind: release does nothing, extract reports the app's target SDK, apply unwraps a holder, and
 * reportTimeout hands the listener a playback exception built around a timeout exception.
 */
package app.events.store;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoTimeoutException;
import com.google.android.exoplayer2.d1_2;
import com.google.android.exoplayer2.o0_2;
import com.google.android.exoplayer2.p0_2;

public final class ConfigBundleFactory implements EventStore.Function, util.Listeners.Event, com.google.android.exoplayer2.g_2.a_2, com.google.android.exoplayer2.drm.c_2.b_2, attributes.ContextAttribute.Extractor, transform.Transformer {
    public final int kind;

    public ConfigBundleFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final void release() {
    }

    @Override
    public final String extract(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // An absent application info gives an empty string, so the extractor returns a string
        // rather than null.
        return applicationInfo != null ? String.valueOf(applicationInfo.targetSdkVersion) : "";
    }

    @Override
    public final Object apply(Object obj) {
        return ((values.Holder) obj).value();
    }

    @Override
    public final com.google.android.exoplayer2.g_2 d(Bundle bundle) {
        com.google.android.exoplayer2.g_2 result;
        switch (this.kind) {
            case 2:
                // The stored type at key "0" defaults to -1 when missing, so valid is true only
                // for an explicit 0.
                int type = bundle.getInt(Integer.toString(0, 36), -1);
                boolean valid = false;
                if (type == 0) {
                    valid = true;
                }
                androidx.appcompat.app.x_2.v(valid);
                // Key "2" is read only when key "1" says a value was stored; otherwise the
                // no-argument constructor is used.
                if (bundle.getBoolean(Integer.toString(1, 36), false)) {
                    result = new p0_2(bundle.getBoolean(Integer.toString(2, 36), false));
                } else {
                    result = new p0_2();
                }
                return result;
            case 5:
                com.google.android.exoplayer2.w_2 creator = o0_2.Q;
                com.google.common.collect.p_2.b_2 empty = com.google.common.collect.p_2.k;
                // Decodes each parcelable at key "0" with o0_2's creator and copies the list into
                // an array for the track group.
                return new source.TrackGroup((o0_2[]) util.BundleUtil.readList(creator, bundle.getParcelableArrayList(Integer.toString(0, 36)), com.google.common.collect.f0_2.n).toArray(new o0_2[0]));
            default:
                // Missing integer fields default to -1 and a missing byte array gives null.
                return new video.ColorSpec(bundle.getInt(Integer.toString(0, 36), -1), bundle.getInt(Integer.toString(1, 36), -1), bundle.getInt(Integer.toString(2, 36), -1), bundle.getByteArray(Integer.toString(3, 36)));
        }
    }

    @Override
    public final void reportTimeout(Object obj) {
        d1_2.b_2 listener = (d1_2.b_2) obj;
        int i = com.google.android.exoplayer2.i0_2.H;
        ExoTimeoutException e = new ExoTimeoutException(1);
        // The listener passed as obj receives the wrapped timeout exception.
        listener.b(new ExoPlaybackException(2, e, 1003));
    }
}
