/*
 * Serves as several small callbacks on one class: it releases a loader entry's resource, maps an
 * object through apply, scores codec infos and rebuilds a track-group entry from a bundle. Only
 * apply reads kind, so the other methods behave the same for every instance, and the caller
 * chooses the behaviour through the interface it uses.
 */
package app.events.store;

import android.database.Cursor;
import android.os.Bundle;

import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.u1_2;
import com.google.android.material.textfield.TextInputLayout;

import java.util.regex.Pattern;

public final class CodecHelper implements EventStore.Function, com.google.android.exoplayer2.g_2.a_2, MediaCodecUtil.e_2, util.Consumer, TextInputLayout.f_2, transform.Transformer {
    /**
     * Selects the apply branch: 0 throws a timeout exception with the input as its cause, 1 tests
     * a cursor for rows, and any other value returns the input cast to a byte array.
     */
    public final int kind;

    public CodecHelper(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object obj) {
        ((source.Loader.Entry) obj).resource.release();
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                throw new SynchronizationException("Timed out while trying to open db.", (Throwable) obj);
            case 1:
                return Boolean.valueOf(((Cursor) obj).getCount() > 0);
            default:
                return (byte[]) obj;
        }
    }

    @Override
    public final int c(Object obj) {
        com.google.android.exoplayer2.mediacodec.d_2 codecInfo = (com.google.android.exoplayer2.mediacodec.d_2) obj;
        Pattern pattern = MediaCodecUtil.a;
        // Scores 1 when the codec name starts with "OMX.google" and 0 otherwise.
        return codecInfo.a.startsWith("OMX.google") ? 1 : 0;
    }

    @Override
    public final com.google.android.exoplayer2.g_2 d(Bundle bundle) {
        // Keys are base-36 strings of small indices, so Integer.toString(0, 36) is "0".
        source.TrackGroup group = (source.TrackGroup) util.BundleUtil.readOptional(source.TrackGroup.CREATOR, bundle.getBundle(Integer.toString(0, 36)));
        // Dereferences the group so that a missing track group throws NullPointerException here,
        // before the fallback arrays are sized from it.
        group.getClass();
        // Both fallback arrays hold one entry per track, matching group.length; a missing
        // selection index is read as -1.
        int[] supports = common.Defaults.orDefault(bundle.getIntArray(Integer.toString(1, 36)), new int[group.length]);
        int selected = bundle.getInt(Integer.toString(2, 36), -1);
        boolean[] flags = common.Defaults.orDefault(bundle.getBooleanArray(Integer.toString(3, 36)), new boolean[group.length]);
        return new u1_2.a_2(group, supports, selected, flags);
    }
}
