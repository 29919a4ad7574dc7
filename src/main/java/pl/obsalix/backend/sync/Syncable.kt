package pl.obsalix.backend.sync

/**
 * Something that can be synchronised.
 */
interface Syncable {
    /**
     * SyncPipeline waits for this to return before starting the next stage.
     */
    suspend fun sync()
}
