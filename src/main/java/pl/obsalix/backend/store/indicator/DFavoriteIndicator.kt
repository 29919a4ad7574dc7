/*
 * ObjectBox entity pairing an indicator id with its insertTime.
 */
package pl.obsalix.backend.store.indicator

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
data class DFavoriteIndicator(
    @Id var dbId: Long = 0,
    val id: Long,
    var insertTime: Long
)
