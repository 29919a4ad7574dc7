/*
 * Runs synchronisation in ordered stages. SyncPipeline runs its stages one after another, each
 * Stage launches all its Jobs on its dispatcher and waits for them, and each Job wraps one
 * Syncable. Every level logs its start and elapsed time.
 */
package pl.obsalix.backend.sync

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLogger

class SyncPipeline(
    private val stages: List<Stage>
) : Syncable {

    override suspend fun sync() {
        AppLogger.info("SyncPipeline start sync")
        val startTime = System.currentTimeMillis()
        // A stage starts only after every job of the previous stage has finished, and an exception
        // here skips the remaining stages and the end log.
        for (stage in stages) {
            stage.sync()
        }
        val endTime = System.currentTimeMillis()
        AppLogger.info("SyncPipeline end sync in ${endTime - startTime} ms")
    }

    data class Stage(
        private val dispatcher: CoroutineDispatcher,
        private val name: String,
        private val jobs: List<Job>
    ) : Syncable {

        override suspend fun sync() {
            AppLogger.info("Stage $name start sync")
            val startTime = System.currentTimeMillis()
            // All jobs of a stage run concurrently on the stage's dispatcher
            withContext(dispatcher) {
                // Each launch is a child of the withContext scope, so the block waits for all
                // jobs; one failing job cancels its siblings and rethrows.
                jobs.map { launch { it.sync() } }.joinAll()
            }
            val endTime = System.currentTimeMillis()
            AppLogger.info("Stage $name end sync in ${endTime - startTime} ms")
        }
    }

    data class Job(
        private val name: String,
        private val syncable: Syncable
    ) : Syncable {

        override suspend fun sync() {
            AppLogger.info("Job $name start sync")
            val startTime = System.currentTimeMillis()
            // If the wrapped syncable throws, the end log is skipped.
            syncable.sync()
            val endTime = System.currentTimeMillis()
            AppLogger.info("Job $name end sync in ${endTime - startTime} ms")
        }
    }
}
