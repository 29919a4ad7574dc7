/*
 * An event packet with one required category string, up to five optional ones, and free-form event
 * data that is set after construction. Profiling is switched on so the inherited page-view id can
 * be attached, and no identity is needed.
 */
package app.analytics2;

import app.packets.Packet;
import app.packets.PacketType;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class EventMessage extends Message implements Packet {

    @Expose
    @SerializedName("Event_Data")
    private String eventData;

    @Expose
    @SerializedName("Msg_Type")
    private final String msgType = PacketType.EVENT.name();

    @Expose
    @SerializedName("Timestamp")
    private final long timestamp = System.currentTimeMillis() / 1000L;

    @Expose
    @SerializedName("ec0")
    private final String ec0;

    @Expose
    @SerializedName("ec1")
    private String ec1;

    @Expose
    @SerializedName("ec2")
    private String ec2;

    @Expose
    @SerializedName("ec3")
    private String ec3;

    @Expose
    @SerializedName("ec4")
    private String ec4;

    @Expose
    @SerializedName("ec5")
    private String ec5;

    /**
     * The varargs fill ec1 to ec5 in order. new EventMessage("a", "b", "c") sets ec1 to "b" and
     * ec2 to "c", and leaves ec3 to ec5 null. Values past the fifth are ignored, and an explicit
     * null array throws when its length is read.
     */
    public EventMessage(String ec0, String... ec1to5) {
        this.ec0 = ec0;

        int count = ec1to5.length;

        if (count > 0) {
            this.ec1 = ec1to5[0];
        }

        if (count > 1) {
            this.ec2 = ec1to5[1];
        }

        if (count > 2) {
            this.ec3 = ec1to5[2];
        }

        if (count > 3) {
            this.ec4 = ec1to5[3];
        }

        if (count > 4) {
            this.ec5 = ec1to5[4];
        }

        this.profiling = true;
    }

    @Override
    public final boolean needsIdentity() {
        return false;
    }

    public final void setEventData(String eventData) {
        this.eventData = eventData;
    }

    @Override
    public final PacketType getType() {
        return PacketType.EVENT;
    }
}
