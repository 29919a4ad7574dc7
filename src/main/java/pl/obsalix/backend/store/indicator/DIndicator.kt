/*
 * ObjectBox entity for an indicator's name and category; dbId is the box key, distinct from id.
 */
package pl.obsalix.backend.store.indicator

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
data class DIndicator(
    @Id var dbId: Long = 0,
    val id: Long,
    val name: String,
    val category: String,
) {
    companion object
}
