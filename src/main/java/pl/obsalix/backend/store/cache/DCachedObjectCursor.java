/*
 * ObjectBox cursor that writes DCachedObject entities into the native store. Property ids are read
 * once from DCachedObjectInfo. put packs the entity's two strings and two longs into a single
 * collect call and stores the returned id back on the entity. The nested factory is what
 * DCachedObjectInfo hands to the store, so the store can build a cursor for a given transaction
 * and native handle.
 */
package pl.obsalix.backend.store.cache;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class DCachedObjectCursor extends Cursor<DCachedObject> {

    public static final DCachedObjectInfo.IdGetter ID_GETTER = DCachedObjectInfo.idGetter;
    public static final int REQUEST_TYPE_ID = DCachedObjectInfo.requestTypeId.id;
    public static final int URL = DCachedObjectInfo.url.id;
    public static final int DATA = DCachedObjectInfo.data.id;
    public static final int TIMESTAMP_MS = DCachedObjectInfo.timestampMs.id;

    /**
     * Constructor.
     *
     * @param tx The transaction.
     * @param dbCursorPtr The cursor pointer.
     * @param boxStore The box store.
     */
    public DCachedObjectCursor(final Transaction tx, final long dbCursorPtr, final BoxStore boxStore) {
        super(tx, dbCursorPtr, DCachedObjectInfo.instance, boxStore);
    }

    @Override
    public long getId(final DCachedObject object) {
        return ID_GETTER.getId(object);
    }

    @Override
    public long put(final DCachedObject entity) {
        final String url = entity.getUrl();
        // The collect arguments come as property-id/value pairs, and every slot this entity does
        // not use, such as the third string and the byte array, is filled with id 0.
        final int urlId = url != null ? URL : 0;
        final String data = entity.getData();
        final int dataId = data != null ? DATA : 0;
        // Null strings are skipped by passing 0 as their property id.
        long id = collect313311(this.cursor, entity.getId(), 3, urlId, url, dataId, data, 0, null, 0, null,
                REQUEST_TYPE_ID, entity.getRequestTypeId(), TIMESTAMP_MS, entity.getTimestampMs(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0);
        // The store returns the key it used, and writing it back means a later put of the same
        // object updates that row rather than adding another.
        entity.setId(id);
        return id;
    }

    /**
     * Factory.
     */
    public static final class CursorFactory implements io.objectbox.internal.CursorFactory<DCachedObject> {
        @Override
        public Cursor<DCachedObject> createCursor(
                Transaction tx,
                long cursorHandle,
                BoxStore boxStoreForEntities) {
            return new DCachedObjectCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

}
