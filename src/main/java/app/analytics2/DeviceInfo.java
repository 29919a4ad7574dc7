/*
 * Captures device and display facts once, when the object is built. The caller supplies the system
 * strings, and the pixel size and density come from the given Context's resources. LoadMessage
 * reads these public fields to build its Device_Info string, and passes its identity on to this
 * holder.
 */
package app.analytics2;

import android.content.Context;
import android.util.DisplayMetrics;

public final class DeviceInfo extends IdentityHolder {

    public final String systemLanguage;
    public final String systemName;
    public final String systemVersion;
    public final String deviceModel;
    public final String systemProducer;

    public final float displayXdpi;
    public final float displayYdpi;

    public final int displayPxWidth;
    public final int displayPxHeight;

    public DeviceInfo(String systemLanguage, String systemVersion,
           String deviceModel, String systemProducer, Context context) {

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        this.systemLanguage = systemLanguage;
        // Fixed here rather than taken from a parameter, so every instance reports the same system
        // name.
        this.systemName = "Android";
        this.systemVersion = systemVersion;
        this.deviceModel = deviceModel;
        this.systemProducer = systemProducer;
        this.displayXdpi = displayMetrics.xdpi;
        this.displayYdpi = displayMetrics.ydpi;
        this.displayPxWidth = displayMetrics.widthPixels;
        this.displayPxHeight = displayMetrics.heightPixels;
    }
}
