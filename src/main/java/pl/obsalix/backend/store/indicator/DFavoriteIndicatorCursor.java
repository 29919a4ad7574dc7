/*
 * ObjectBox cursor for DFavoriteIndicator. put stores the entity's id and insertTime as two long
 * properties under the key from getDbId. It then writes the store's returned key back with
 * setDbId, and getId reads that same key through the id getter from DFavoriteIndicatorInfo.
 */
package pl.obsalix.backend.store.indicator;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class DFavoriteIndicatorCursor extends Cursor<DFavoriteIndicator> {

    public static final DFavoriteIndicatorInfo.IdGetter ID_GETTER = DFavoriteIndicatorInfo.idGetter;
    public static final int ID = DFavoriteIndicatorInfo.id.id;
    public static final int INSERT_TIME = DFavoriteIndicatorInfo.insertTime.id;

    /**
     * Constructor.
     *
     * @param tx The transaction.
     * @param dbCursorPtr The cursor pointer.
     * @param boxStore The box store.
     */
    public DFavoriteIndicatorCursor(final Transaction tx, final long dbCursorPtr, final BoxStore boxStore) {
        super(tx, dbCursorPtr, DFavoriteIndicatorInfo.instance, boxStore);
    }

    @Override
    public long getId(final DFavoriteIndicator entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(final DFavoriteIndicator entity) {
        // The entity carries two ids: getDbId is the store key passed first, while getId is only
        // the value of the ID property. With no strings to send, ID and INSERT_TIME fill the first
        // two long pairs and the remaining two pairs are left as 0.
        long id = collect004000(this.cursor, entity.getDbId(), 3, ID, entity.getId(), INSERT_TIME, entity.getInsertTime(),
                0, 0, 0, 0);
        // Storing the returned key makes a repeated put of this object update its row.
        entity.setDbId(id);
        return id;
    }

    /**
     * Factory.
     */
    public static final class CursorFactory implements io.objectbox.internal.CursorFactory<DFavoriteIndicator> {
        @Override
        public Cursor<DFavoriteIndicator> createCursor(
                Transaction tx,
                long cursorHandle,
                BoxStore boxStoreForEntities) {
            return new DFavoriteIndicatorCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

}
