/*
 * Keeps local ObjectBox copies of indicators and their level configs in step with PogodaApi, and
 * picks the default indicator ids. sync() wipes the boxes when the API language changes.
 * syncIndicators() then compares the stored version with the Last-Modified header and calls
 * doIndicatorsSync() only when they differ. AppPreferences holds that version and the language. An
 * empty version means nothing is stored, and in that state network failures throw instead of only
 * being logged.
 */
package pl.obsalix.backend.store.indicator

import indicator.IndicatorLevel
import io.objectbox.BoxStore
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import logging.AppLogger
import pl.obsalix.backend.AppPreferences
import pl.obsalix.backend.AppRemoteConfig
import pl.obsalix.backend.api.ApiCommunicationException
import pl.obsalix.backend.api.PogodaApi
import pl.obsalix.backend.sync.Syncable

class IndicatorsStore(
    private val dispatcher: CoroutineDispatcher,
    private val boxStore: BoxStore,
    private val favorites: AppRemoteConfig,
    private val api: PogodaApi,
) : Syncable {

    /**
     * Null until the first sync() gets past syncIndicators(); it then holds the remote-config ids
     * that exist locally.
     */
    var syncedIds: List<Long>? = null

    val indicatorBox = boxStore.boxFor(DIndicator::class.java)
    val levelConfigBox = boxStore.boxFor(DIndicatorLevelConfig::class.java)

    override suspend fun sync() {
        // Clearing the version forces a full download in syncIndicators() and makes a failed
        // download throw instead of leaving empty boxes.
        if (AppPreferences.indicatorsStoreLanguagePref != AppPreferences.currentApiLanguage) {
            indicatorBox.removeAll()
            levelConfigBox.removeAll()
            AppPreferences.indicatorsVersionPref = ""
        }

        syncIndicators()

        val knownIdentifies = indicatorBox.all

        // E.g. config ids [5, 9, 2] with only 2 and 5 stored give [5, 2]; on any error, the first
        // three stored ids are used instead.
        syncedIds = try {
            favorites.getDefaultIndicatorsIds()
                .mapNotNull { id -> knownIdentifies.firstOrNull { it.id == id } }
                .map { it.id }
        } catch (err: Exception) {
            knownIdentifies.take(3).map { it.id }
        }

        // Written last, so a sync() that throws leaves the old language in place and the next
        // sync() wipes again.
        AppPreferences.indicatorsStoreLanguagePref = AppPreferences.currentApiLanguage
    }

    /**
     * Matches both indicatorId and the level's Int id, widened to Long for the query; returns null
     * when nothing matches.
     */
    fun findLevelConfig(indicatorId: Long, level: IndicatorLevel) =
        levelConfigBox.query().apply {
            equal(DIndicatorLevelConfigInfo.indicatorId, indicatorId)
            equal(DIndicatorLevelConfigInfo.level, level.getId().toLong())
        }.build().findFirst()

    private suspend fun syncIndicators() {
        val currentVersion = AppPreferences.indicatorsVersionPref
        AppLogger.info("ensureSynced currentVersion = $currentVersion")

        val lmHeader = try {
            api.getIndicatorsHeader().headers()["Last-Modified"]
        } catch (err: ApiCommunicationException) {
            // With nothing stored, the failure surfaces; otherwise the stored data is kept and
            // this pass ends.
            if (AppPreferences.indicatorsVersionPref.isEmpty()) throw err
            AppLogger.warn("Can't fetch indicators header because: $err")
            return
        }
        AppLogger.info("ensureSynced lmHeader = $lmHeader")

        // Nothing to do when data is stored and the server version has not changed
        if (AppPreferences.indicatorsVersionPref.isNotEmpty() && currentVersion == lmHeader.toString()) {
            return
        }

        // A missing header compares as the text null, which is also what gets stored after a
        // download that had no header.
        doIndicatorsSync(currentVersion, lmHeader)
    }

    private suspend fun doIndicatorsSync(currentVersion: String, lmHeader: String?) {
        AppLogger.info("doSync currentVersion = $currentVersion, lmHeader = $lmHeader")
        withContext(dispatcher) {
            api.getIndicators()
                .fold(
                    onSuccess = { indicators ->
                        AppLogger.info("updateStore indicators count = ${indicators.size}")
                        boxStore.runInTx {
                            // Copying matched rows keeps their dbId, so put() overwrites them:
                            // stored id 7 with dbId 3 stays dbId 3, while a new id gets dbId 0 and
                            // a fresh key. Stored ids absent from the download remain.
                            indicatorBox
                                .all
                                .associateBy { it.id }
                                .let { knownIndicators ->
                                    indicators.map { dto ->
                                        knownIndicators[dto.id]?.copy(
                                            name = dto.name,
                                            category = dto.category,
                                        ) ?: DIndicator(
                                            id = dto.id,
                                            name = dto.name,
                                            category = dto.category,
                                        )
                                    }
                                }
                                .let(indicatorBox::put)

                            // Level configs are replaced, not merged; inside runInTx, other
                            // readers see either the old set or the new one.
                            levelConfigBox.removeAll()
                            indicators
                                .flatMap { dto ->
                                    dto.levelConfigurations.map { level ->
                                        DIndicatorLevelConfig(
                                            indicatorId = dto.id,
                                            level = level.level,
                                            msg = level.msg,
                                            description = level.description,
                                        )
                                    }
                                }
                                .let(levelConfigBox::put)
                        }
                    },
                    onFailure = { err ->
                        if (AppPreferences.indicatorsVersionPref.isEmpty()) throw err
                        else {
                            // Returning here skips saving lmHeader, so the stored version still
                            // matches the kept data.
                            AppLogger.warn("Can't fetch indicators because: $err")
                            return@withContext
                        }
                    },
                )

            // Reached only after success, because onFailure rethrows or returns early on a
            // failed download.
            AppPreferences.indicatorsVersionPref = lmHeader.toString()
        }
    }

}
