/*
 * A packet that closes a page view. It records the time spent that the caller passes in and its
 * own creation time in seconds. It turns on profiling so that a later setPageViewId call is kept.
 */
package app.analytics2;

import app.packets.Packet;
import app.packets.PacketType;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class EndPageViewMessage extends Message implements Packet {

    @Expose
    @SerializedName("Msg_Type")
    private final String msgType = PacketType.END_PAGE_VIEW.name();

    @Expose
    @SerializedName("Timestamp")
    private final long timestamp = System.currentTimeMillis() / 1000L;

    @Expose
    @SerializedName("Time_Spent")
    private long timeSpent;

    @Expose
    @SerializedName("Scroll")
    private int scrollPercentage;

    public EndPageViewMessage(long timeSpent) {
        this.timeSpent = timeSpent;

        // No parameter sets this, so every instance serializes Scroll as -100.
        this.scrollPercentage = -100;

        this.profiling = true;
    }

    @Override
    public final boolean needsIdentity() {
        return false;
    }

    @Override
    public final PacketType getType() {
        return PacketType.END_PAGE_VIEW;
    }
}
