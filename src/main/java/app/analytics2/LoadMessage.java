/*
 * A startup packet that describes the app, its installed-app list and the device. It extends
 * IdentityHolder instead of Message, so it has no page-view id. The constructor fixes the app
 * fields and a timestamp in seconds, but Device_Info and User_Info stay null until setIdentity
 * runs. That call passes the identity into both detail objects and flattens them into key=value
 * pairs joined by '&', which is why needsIdentity is true.
 */
package app.analytics2;

import app.packets.Packet;
import app.packets.PacketType;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.LinkedHashMap;
import java.util.Map;

public final class LoadMessage extends IdentityHolder implements Packet {

    @Expose
    @SerializedName("Device_Info")
    private String deviceInfo;

    @Expose
    @SerializedName("User_Info")
    private String userInfo;

    @Expose
    @SerializedName("Msg_Type")
    private final String msgType = PacketType.LOAD.name();

    @Expose
    @SerializedName("App_ID")
    private final String appId;

    @Expose
    @SerializedName("App_Name")
    private final String appName;

    @Expose
    @SerializedName("App_Type")
    private final int appType;

    @Expose
    @SerializedName("App_Version")
    private final String appVersion;

    @Expose
    @SerializedName("App_List")
    private final String installedApps;

    /**
     * These transient sources are kept so setIdentity can build the serialized strings from them.
     * Neither may be null when setIdentity runs.
     */
    public final transient DeviceInfo deviceDetails;
    public final transient DeviceInfo2 userDetails;

    @Expose
    @SerializedName("Timestamp")
    private final long timestamp;

    @Expose
    @SerializedName("Ver_Lib")
    private final String libVersion;

    public LoadMessage(String appId, String appName, String appVersion, String installedAppClasses,
                       DeviceInfo2 userDetails, DeviceInfo deviceDetails) {

        this.appId = appId;
        this.appName = appName;
        // A constant app type, so every LoadMessage sends the same value.
        this.appType = 3;
        this.appVersion = appVersion;
        this.installedApps = installedAppClasses;

        this.deviceDetails = deviceDetails;
        this.userDetails = userDetails;

        this.timestamp = System.currentTimeMillis() / 1000L;
        this.libVersion = "1.3.5";
    }

    @Override
    public final boolean needsIdentity() {
        return true;
    }

    @Override
    public final void setIdentity(Identity identity) {
        // identity must be non-null, because the IDFA lookup below reads advertisingId through it.
        super.setIdentity(identity);

        deviceDetails.setIdentity(identity);

        // The floats print through string concatenation, so an xdpi of 420.0f appears as
        // Device_Display_Xdpi=420.0.
        StringBuilder urlBuilder;

        // Device Info
        deviceInfo = "System_Language=" + deviceDetails.systemLanguage
                + "&System_Name=" + deviceDetails.systemName
                + "&System_Version=" + deviceDetails.systemVersion
                + "&System_Producer=" + deviceDetails.systemProducer
                + "&Device_Model=" + deviceDetails.deviceModel
                + "&Device_Display_Xdpi=" + deviceDetails.displayXdpi
                + "&Device_Display_Ydpi=" + deviceDetails.displayYdpi
                + "&Device_Display_Px_Width=" + deviceDetails.displayPxWidth
                + "&Device_Display_Px_Height=" + deviceDetails.displayPxHeight;

        // User Info
        userDetails.identity = identity;

        urlBuilder = new StringBuilder();

        // IDFA
        Map<String, String> identifiers = new LinkedHashMap<>();
        // LinkedHashMap keeps insertion order, so IDFA comes first when present. Only non-null
        // values are written.
        identifiers.put("IDFA=", userDetails.identity.advertisingId);
        identifiers.put("Email_Sha1=", null);

        for (Map.Entry<String, String> entry : identifiers.entrySet()) {
            if (entry.getValue() != null) {
                // A '&' goes only between written pairs. With advertisingId "abc", userInfo
                // becomes "IDFA=abc"; with a null advertisingId it is the empty string.
                if (urlBuilder.length() > 0) urlBuilder.append('&');
                urlBuilder.append(entry.getKey()).append(entry.getValue());
            }
        }

        userInfo = urlBuilder.toString();
    }

    @Override
    public final PacketType getType() {
        return PacketType.LOAD;
    }
}
