/*
 * An info packet that reports time spent, whether profiling was accepted, and an agreement string
 * from the caller. It is stamped with its creation time in seconds. The constructor enables
 * profiling so a page-view id set later is kept, and the packet never asks for an identity.
 */
package app.analytics2;

import app.packets.Packet;
import app.packets.PacketType;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class InfoMessage extends Message implements Packet {

    @Expose
    @SerializedName("Msg_Type")
    private final String msgType = PacketType.INFO.name();

    @Expose
    @SerializedName("Timestamp")
    private final long timestamp = System.currentTimeMillis() / 1000L;

    @Expose
    @SerializedName("Time_Spent")
    private long timeSpent;

    @Expose
    @SerializedName("Prof_Agree")
    private boolean profilingAccepted;

    @Expose
    @SerializedName("Agree")
    private String agree;

    public InfoMessage(long timeSpent, boolean profilingAccepted, String agree) {
        this.timeSpent = timeSpent;
        this.profilingAccepted = profilingAccepted;
        this.agree = agree;

        this.profiling = true;
    }

    @Override
    public final boolean needsIdentity() {
        return false;
    }

    @Override
    public final PacketType getType() {
        return PacketType.INFO;
    }
}
