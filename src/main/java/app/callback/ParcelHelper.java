/*
 * Event whose constructor keeps nothing, together with static helpers that read a binder wrapper
 * from a parcel, join four strings, and put four entries into a map.
 */
package app.callback;

import android.os.Parcel;

import com.google.android.gms.dynamic.IObjectWrapper;

import java.util.HashMap;

import listener.ListenerRegistry;

public final class ParcelHelper implements ListenerRegistry.Event {
    public ParcelHelper(PlayerEventListener.EventInfo target, String value, long timestamp, long param3) {
    }

    public static IObjectWrapper readBinderWrapper(Parcel parcel) {
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        // The parcel is recycled right after the read, so the caller must not use it again.
        parcel.recycle();
        return wrapper;
    }

    public static String concatFour(String a, String b, String c, String d) {
        return new StringBuilder(a).append(b).append(c).append(d).toString();
    }

    /**
     * Each int value is autoboxed, and when keys repeat the later put wins, so key4 replaces any
     * earlier equal key.
     */
    public static void putFourEntries(int value1, HashMap map, String key1, int value2,
                                       String key2, int value3, String key3, int value4, String key4) {
        map.put(key1, value1);
        map.put(key2, value2);
        map.put(key3, value3);
        map.put(key4, value4);
    }

    @Override
    public void invoke(Object param1) {
        ((PlayerEventListener) param1).getClass();
    }
}
