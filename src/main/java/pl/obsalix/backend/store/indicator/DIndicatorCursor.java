/*
 * ObjectBox cursor for DIndicator. put sends name and category as strings and the entity's id as a
 * long property, keyed by getDbId, then stores the returned key with setDbId. The factory builds
 * one cursor per transaction handle given by the store.
 */
package pl.obsalix.backend.store.indicator;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class DIndicatorCursor extends Cursor<DIndicator> {

    public static final DIndicatorInfo.IdGetter ID_GETTER = DIndicatorInfo.idGetter;
    public static final int ID = DIndicatorInfo.id.id;
    public static final int NAME = DIndicatorInfo.name.id;
    public static final int CATEGORY = DIndicatorInfo.category.id;

    /**
     * Constructor.
     *
     * @param tx The transaction.
     * @param dbCursorPtr The cursor pointer.
     * @param boxStore The box store.
     */
    public DIndicatorCursor(final Transaction tx, final long dbCursorPtr, final BoxStore boxStore) {
        super(tx, dbCursorPtr, DIndicatorInfo.instance, boxStore);
    }

    @Override
    public long getId(final DIndicator entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(final DIndicator entity) {
        final String name = entity.getName();
        // For example, a name of "X" with a null category sends only the name pair, and the
        // category slot goes out with id 0 and a null value.
        final int namePos = name != null ? NAME : 0;
        final String category = entity.getCategory();
        final int categoryPos = category != null ? CATEGORY : 0;
        // Null strings are skipped by passing 0 as their property id.
        long id = collect313311(this.cursor, entity.getDbId(), 3, namePos, name, categoryPos, category, 0, null, 0, null,
                ID, entity.getId(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Writing the key back lets a second put of the same object update its row. getId below
        // reads this key, not the entity's getId value.
        entity.setDbId(id);
        return id;
    }

    /**
     * Factory.
     */
    public static final class CursorFactory implements io.objectbox.internal.CursorFactory<DIndicator> {
        @Override
        public Cursor<DIndicator> createCursor(
                Transaction tx,
                long cursorHandle,
                BoxStore boxStoreForEntities) {
            return new DIndicatorCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

}
