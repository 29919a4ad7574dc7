package app.packets

/**
 * A message for the analytics collector. needsIdentity is true for the messages that carry the
 * user's identity (load and page view).
 */
interface Packet {
    fun needsIdentity(): Boolean
    fun getType(): PacketType
}
