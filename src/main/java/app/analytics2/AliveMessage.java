/*
 * A keep-alive packet that carries only its type name and its creation time in seconds. It never
 * asks for an identity, and it never sets profiling, so any page-view id given to it is dropped.
 */
package app.analytics2;

import app.packets.Packet;
import app.packets.PacketType;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class AliveMessage extends Message implements Packet {

    @Expose
    @SerializedName("Msg_Type")
    private final String msgType = PacketType.ALIVE.name();

    @Expose
    @SerializedName("Timestamp")
    private final long timestamp = System.currentTimeMillis() / 1000L;

    @Override
    public final boolean needsIdentity() {
        return false;
    }

    @Override
    public final PacketType getType() {
        return PacketType.ALIVE;
    }
}
