/*
 * ObjectBox cursor for DIndicatorLevelConfig. put sends msg and description as strings, and
 * indicatorId and the level as longs. The IndicatorLevel enum is first turned into an int by this
 * cursor's own IndicatorLevelConverter. The store's returned key is written back through setDbId,
 * and getId reads it via the id getter from DIndicatorLevelConfigInfo.
 */
package pl.obsalix.backend.store.indicator;

import indicator.IndicatorLevel;
import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class DIndicatorLevelConfigCursor extends Cursor<DIndicatorLevelConfig> {

    public static final DIndicatorLevelConfigInfo.IdGetter ID_GETTER = DIndicatorLevelConfigInfo.idGetter;
    public static final int INDICATOR_ID = DIndicatorLevelConfigInfo.indicatorId.id;
    public static final int LEVEL = DIndicatorLevelConfigInfo.level.id;
    public static final int MSG = DIndicatorLevelConfigInfo.msg.id;
    public static final int DESCRIPTION = DIndicatorLevelConfigInfo.description.id;

    // Convert level.
    public final IndicatorLevelConverter levelConverter = new IndicatorLevelConverter();

    /**
     * Constructor.
     *
     * @param tx The transaction.
     * @param dbCursorPtr The cursor pointer.
     * @param boxStore The box store.
     */
    public DIndicatorLevelConfigCursor(final Transaction tx, final long dbCursorPtr, final BoxStore boxStore) {
        super(tx, dbCursorPtr, DIndicatorLevelConfigInfo.instance, boxStore);
    }

    @Override
    public long getId(final DIndicatorLevelConfig entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(final DIndicatorLevelConfig entity) {
        final String msg = entity.getMsg();
        final int msgPos = msg != null ? MSG : 0;
        final String description = entity.getDescription();
        final int descriptionPos = description != null ? DESCRIPTION : 0;
        final IndicatorLevel level = entity.getLevel();
        // When level is null the converter is never called: both levelPos and levelInt stay 0, so
        // no level value is sent.
        final int levelPos = level != null ? LEVEL : 0;
        // The converted int fills a long slot in the collect call and is widened by Java, so an
        // int of 2 is passed as 2L under the LEVEL property id.
        final int levelInt = levelPos != 0 ? levelConverter.convertToDatabaseValue(level) : 0;
        // Null values are skipped by passing 0 as their property id.
        long id = collect313311(this.cursor, entity.getDbId(), 3, msgPos, msg, descriptionPos, description, 0, null,
                0, null, INDICATOR_ID, entity.getIndicatorId(), levelPos, levelInt, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0);
        // Writing the key back means a later put of this object updates its stored row instead of
        // adding one.
        entity.setDbId(id);
        return id;
    }

    /**
     * Factory.
     */
    public static final class CursorFactory implements io.objectbox.internal.CursorFactory<DIndicatorLevelConfig> {
        @Override
        public Cursor<DIndicatorLevelConfig> createCursor(
                Transaction tx,
                long cursorHandle,
                BoxStore boxStoreForEntities) {
            return new DIndicatorLevelConfigCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

}
