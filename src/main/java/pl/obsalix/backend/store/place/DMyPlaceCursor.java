/*
 * Writes DMyPlace objects into the ObjectBox store through the base Cursor's native handle, with
 * column ids taken from MyPlaceInfo. The four string properties and the entity id fit one collect
 * call. Its flag 3 starts and completes the put, and the id it returns is set back on the entity.
 * The nested factory lets the store create this cursor for each transaction.
 */
package pl.obsalix.backend.store.place;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class DMyPlaceCursor extends Cursor<DMyPlace> {
    public static final MyPlaceInfo.MyPlaceIdGetter idGetter = MyPlaceInfo.idGetter;

    /**
     * Each column is the property id from MyPlaceInfo, from cityColumn 2 up to timezoneIdColumn 5.
     */
    public final static int cityColumn = MyPlaceInfo.cityProperty.id;
    public final static int regionColumn = MyPlaceInfo.regionProperty.id;
    public final static int countryColumn = MyPlaceInfo.countryProperty.id;
    public final static int timezoneIdColumn = MyPlaceInfo.timezoneIdProperty.id;

    public DMyPlaceCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, MyPlaceInfo.instance, boxStore);
    }

    @Override
    public final long getId(DMyPlace entity) {
        return idGetter.getId((DMyPlace) entity);
    }

    @Override
    public final long put(DMyPlace entity) {
        String city = entity.getCity();
        // A column index of 0 tells the collect call to skip the slot, so a null string is not
        // stored.
        int city__index = city != null ? cityColumn : 0;
        String region = entity.getRegion();
        int region__index = region != null ? regionColumn : 0;
        String country = entity.getCountry();
        int country__index = country != null ? countryColumn : 0;
        String timezoneId = entity.getTimezoneId();
        int timezoneId__index = timezoneId != null ? timezoneIdColumn : 0;

        // all properties fit into a single call that starts and completes the put
        long id = collect400000(cursor, entity.getId(), 3, city__index, city,
                region__index, region, country__index, country,
                timezoneId__index, timezoneId);

        // An entity id of 0 gets a fresh id from the store. Setting it here makes a later put of
        // the same object update it.
        entity.setId(id);
        return id;
    }

    public static final class MyPlaceCursorFactory implements io.objectbox.internal.CursorFactory<DMyPlace> {
        @Override
        public final Cursor<DMyPlace> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DMyPlaceCursor(tx, cursor, boxStore);
        }
    }
}
