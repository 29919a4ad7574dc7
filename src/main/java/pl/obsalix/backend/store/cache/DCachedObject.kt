/*
 * ObjectBox row holding one cached response's JSON, tagged by request type, URL and
 * epoch-millisecond time.
 */
package pl.obsalix.backend.store.cache

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
data class DCachedObject(
    @Id var id: Long = 0L,
    val requestTypeId: Long,
    val url: String,
    val data: String,
    val timestampMs: Long)
