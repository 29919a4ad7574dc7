/*
 * Writes DLastPlace objects into the ObjectBox store through the base Cursor's native handle,
 * using column ids taken from LastPlaceInfo. put needs two collect calls. The first, with flag 1,
 * sends the four strings without an id. The second, with flag 2, passes the entity id and the
 * timestamp and finishes the record. The returned id is then set on the entity, and the nested
 * factory creates this cursor for a transaction.
 */
package pl.obsalix.backend.store.place;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class DLastPlaceCursor extends Cursor<DLastPlace> {
    public static final LastPlaceInfo.LastPlaceIdGetter idGetter = LastPlaceInfo.idGetter;

    /**
     * Each column is the property id declared in LastPlaceInfo; for example cityColumn is 2 and
     * timestampColumn is 6.
     */
    public final static int cityColumn = LastPlaceInfo.cityProperty.id;
    public final static int regionColumn = LastPlaceInfo.regionProperty.id;
    public final static int countryColumn = LastPlaceInfo.countryProperty.id;
    public final static int timezoneIdColumn = LastPlaceInfo.timezoneIdProperty.id;
    public final static int timestampColumn = LastPlaceInfo.timestampProperty.id;

    public DLastPlaceCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, LastPlaceInfo.instance, boxStore);
    }

    @Override
    public final long getId(DLastPlace entity) {
        return idGetter.getId((DLastPlace) entity);
    }

    @Override
    public final long put(DLastPlace entity) {
        String city = entity.getCity();
        // A column index of 0 makes the collect call skip that slot, so null strings are left out
        // of the record.
        int city__index = city != null ? cityColumn : 0;
        String region = entity.getRegion();
        int region__index = region != null ? regionColumn : 0;
        String country = entity.getCountry();
        int country__index = country != null ? countryColumn : 0;
        String timezoneId = entity.getTimezoneId();
        int timezoneId__index = timezoneId != null ? timezoneIdColumn : 0;

        // string properties go first, the timestamp call completes the put
        collect400000(cursor, 0, 1, city__index, city,
                region__index, region, country__index, country,
                timezoneId__index, timezoneId);

        // This call must come after the string call, because flag 2 closes the put. An id of 0
        // asks the store for a new id, which is returned. The zero pairs after the timestamp fill
        // unused slots.
        long id = collect004000(cursor, entity.getId(),
                2, timestampColumn, entity.getTimestamp(),
                0, 0, 0, 0, 0, 0);

        // Writing the id back means putting the same object again updates its record rather than
        // adding a second one.
        entity.setId(id);
        return id;
    }

    public static final class LastPlaceCursorFactory implements io.objectbox.internal.CursorFactory<DLastPlace> {
        @Override
        public final Cursor<DLastPlace> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DLastPlaceCursor(tx, cursor, boxStore);
        }
    }
}
