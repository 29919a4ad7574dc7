// Stand-in for ObjectBox's IdUid model struct: an (id, uid) pair written inline into a FlatBuffers table.
package boxdb

import com.google.flatbuffers.FlatBufferBuilder

object IdUid {
    /** Writes the struct (uid at 8, id at 0, 4 bytes of padding) and returns its offset for addStruct. */
    fun createIdUid(writer: FlatBufferBuilder, id: Int, uid: Long): Int {
        writer.prep(8, 16)
        writer.putLong(uid)
        writer.pad(4)
        writer.putInt(id)
        return writer.offset()
    }
}
