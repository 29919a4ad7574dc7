/*
 * A page-view packet that describes the page shown, its referrers, an optional content object and
 * an optional location, stamped with its creation time in seconds. The constructor derives the
 * serialized fields from the raw inputs: the object type name from the ContentType, the Continue
 * flag from profiling, and fixed-point coordinates from the doubles. It also keeps the doubles in
 * transient fields so copy() can rebuild the message.
 */
package app.analytics2;

import app.content.ContentType;
import app.packets.Packet;
import app.packets.PacketType;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class PageViewMessage extends Message implements Packet {

    @Expose
    @SerializedName("Msg_Type")
    private final String msgType = PacketType.PAGE_VIEW.name();

    @Expose
    @SerializedName("Timestamp")
    private final long timestamp = System.currentTimeMillis() / 1000L;

    @Expose
    @SerializedName("App_Visit_Curr_Timestamp")
    private long currentVisitTimestamp;

    @Expose
    @SerializedName("App_Visit_First_Timestamp")
    private long firstVisitTimestamp;

    @Expose
    @SerializedName("Page_Name")
    private String pageName;

    @Expose
    @SerializedName("Title")
    private String title;

    @Expose
    @SerializedName("Referer")
    private String pageReferrer;

    @Expose
    @SerializedName("App_Visit_Referer")
    private String appVisitReferrer;

    /**
     * Kept transient; only its enum name is serialized, through objectType.
     */
    public final transient ContentType objectKind;

    @Expose
    @SerializedName("Object_Type")
    private String objectType;

    @Expose
    @SerializedName("Object_ID")
    private Integer objectId;

    @Expose
    @SerializedName("Continue")
    private Integer isContinue;

    public final transient Double longitudeValue;
    public final transient Double latitudeValue;

    @Expose
    @SerializedName("Longitude")
    private final Integer longitude;

    @Expose
    @SerializedName("Latitude")
    private final Integer latitude;

    @Expose
    @SerializedName("PageView")
    private boolean isPageView;

    public PageViewMessage(long firstVisitTimestamp, String pageName, String title, String pageReferrer,
                           String appVisitReferrer, ContentType objectKind, Integer objectId, boolean profiling,
                           Double longitude, Double latitude, boolean isPageView) {

        // Field initializers run before this constructor body, so timestamp is already set and the
        // current-visit time equals it.
        this.currentVisitTimestamp = this.timestamp;
        this.firstVisitTimestamp = firstVisitTimestamp;
        this.pageName = pageName;
        this.title = title;
        this.pageReferrer = pageReferrer;
        this.appVisitReferrer = appVisitReferrer;
        this.objectKind = objectKind;
        // Without a ContentType, both Object_Type and Object_ID stay null, even when an objectId
        // was passed.
        if (this.objectKind != null) {
            this.objectType = this.objectKind.name();
            this.objectId = objectId;
        }
        // Continue is 1 for profiled views and null otherwise. Profiling is only raised here,
        // never cleared from its default of false.
        this.isContinue = profiling ? 1 : null;
        if (profiling) {
            this.profiling = true;
        }

        this.longitudeValue = longitude;
        this.latitudeValue = latitude;
        // The value is scaled to millionths of a degree and cast to int, which truncates toward
        // zero. For example, 12.3456789 gives 12345678 and -0.5000005 gives -500000.
        this.longitude = (longitude == null ? null : (int) (longitude * Math.pow(10, 6)));
        this.latitude = (latitude == null ? null : (int) (latitude * Math.pow(10, 6)));

        this.isPageView = isPageView;
    }

    @Override
    public final boolean needsIdentity() {
        return true;
    }

    /**
     * Rebuilds the message from the stored inputs with profiling forced true, so the copy always
     * sends Continue as 1. Its own timestamp is taken anew.
     */
    public final PageViewMessage copy() {
        return new PageViewMessage(firstVisitTimestamp, pageName, title, pageReferrer, appVisitReferrer, objectKind,
                objectId, true, longitudeValue, latitudeValue, isPageView);
    }

    @Override
    public final PacketType getType() {
        return PacketType.PAGE_VIEW;
    }
}
