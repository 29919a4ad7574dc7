// Stand-in for ObjectBox's model builder: writes the entities and their properties as FlatBuffers tables for boxdb.StoreBuilder.
package boxdb

import com.google.flatbuffers.FlatBufferBuilder

/**
 * ObjectBox's ModelBuilder ends with build(), which finishes the buffer into model bytes and
 * writes the last entity, index and relation ids; this builder has no such step, and its last-id
 * fields are only held.
 */
class SchemaBuilder {
    val writer = FlatBufferBuilder()
    val entityOffsets = ArrayList<Int>()
    var lastEntityId: Int? = null
    var lastEntityUid = 0L
    var lastIndexId: Int? = null
    var lastIndexUid = 0L
    var lastRelationId: Int? = null
    var lastRelationUid = 0L

    fun createOffsetVector(offsets: List<Int>) = writer.createVectorOfTables(offsets.toIntArray())

    inner class EntitySchema(private val name: String) {
        private var id = 0
        private var uid = 0L
        private var lastPropertyId = 0
        private var lastPropertyUid = 0L
        private val properties = ArrayList<PropertySchema>()

        fun id(id: Int, uid: Long) { this.id = id; this.uid = uid }
        fun lastPropertyId(id: Int, uid: Long) { lastPropertyId = id; lastPropertyUid = uid }
        fun property(type: Int, name: String) = PropertySchema(type, name).also { properties += it }

        /** Writes the property tables, then the entity table, whose offset joins [entityOffsets]. */
        fun entityDone() {
            val propertiesOffset = createOffsetVector(properties.map { it.write() })
            val nameOffset = writer.createString(name)
            writer.startTable(4)
            writer.addStruct(0, IdUid.createIdUid(writer, id, uid), 0)
            writer.addOffset(1, nameOffset, 0)
            writer.addOffset(2, propertiesOffset, 0)
            writer.addStruct(3, IdUid.createIdUid(writer, lastPropertyId, lastPropertyUid), 0)
            entityOffsets += writer.endTable()
        }
    }

    inner class PropertySchema(private val type: Int, private val name: String) {
        private var id = 0
        private var uid = 0L
        private var flags = 0

        fun id(id: Int, uid: Long) = apply { this.id = id; this.uid = uid }
        fun flags(flags: Int) = apply { this.flags = flags }

        internal fun write(): Int {
            val nameOffset = writer.createString(name)
            writer.startTable(4)
            writer.addStruct(0, IdUid.createIdUid(writer, id, uid), 0)
            writer.addOffset(1, nameOffset, 0)
            writer.addInt(2, type, 0)
            writer.addInt(3, flags, 0)
            return writer.endTable()
        }
    }
}
