/*
 * Writes DFavoritePlace objects into the ObjectBox store through the native cursor handle held by
 * the base Cursor. Column ids come from FavoritePlaceInfo, and put spreads one entity over two
 * collect calls: the four strings go first, then the timestamp call passes the id and finishes the
 * record. The id it returns is written back onto the entity. The nested factory lets the store
 * build this cursor for a given transaction.
 */
package pl.obsalix.backend.store.place;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class DFavoritePlaceCursor extends Cursor<DFavoritePlace> {
    public static final FavoritePlaceInfo.FavoritePlaceIdGetter idGetter = FavoritePlaceInfo.idGetter;

    /**
     * Each column is the property id declared in FavoritePlaceInfo; for example cityColumn is 2
     * and timestampColumn is 6.
     */
    public final static int cityColumn = FavoritePlaceInfo.cityProperty.id;
    public final static int regionColumn = FavoritePlaceInfo.regionProperty.id;
    public final static int countryColumn = FavoritePlaceInfo.countryProperty.id;
    public final static int timezoneIdColumn = FavoritePlaceInfo.timezoneIdProperty.id;
    public final static int timestampColumn = FavoritePlaceInfo.timestampProperty.id;

    public DFavoritePlaceCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, FavoritePlaceInfo.instance, boxStore);
    }

    @Override
    public final long getId(DFavoritePlace entity) {
        return idGetter.getId((DFavoritePlace) entity);
    }

    @Override
    public final long put(DFavoritePlace entity) {
        String city = entity.getCity();
        // A column index of 0 tells the collect call to skip that slot, so a null string is left
        // out rather than written.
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

        // Flag 2 completes the put that flag 1 started above. The entity id is passed only here,
        // and an id of 0 lets the store assign a new one, which this call returns. Unused slots
        // carry column 0.
        long id = collect004000(cursor, entity.getId(),
                2, timestampColumn, entity.getTimestamp(),
                0, 0, 0, 0, 0, 0);

        // Storing the returned id on the entity makes a later put of the same object update its
        // record instead of adding another.
        entity.setId(id);
        return id;
    }

    public static final class FavoritePlaceCursorFactory implements io.objectbox.internal.CursorFactory<DFavoritePlace> {
        @Override
        public final Cursor<DFavoritePlace> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DFavoritePlaceCursor(tx, cursor, boxStore);
        }
    }
}
