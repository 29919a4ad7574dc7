/*
 * Describes the DGeoPlace entity to ObjectBox: its entity id, name and class, its five properties,
 * and how to read ids and create cursors. Everything is static and built once at class load.
 * DGeoPlaceCursor takes its column ids from the property fields here. The store reaches the id
 * getter and cursor factory through the getters.
 */
package pl.obsalix.backend.store.place;

public final class GeoPlaceInfo implements io.objectbox.EntityInfo<DGeoPlace> {
    /**
     * Declared above the static block so these fields are set first. The Property objects below
     * need instance to be non-null already.
     */
    public static final DGeoPlaceCursor.GeoPlaceCursorFactory cursorFactory =
            new DGeoPlaceCursor.GeoPlaceCursorFactory();
    public static final GeoPlaceIdGetter idGetter = new GeoPlaceIdGetter();
    public static final GeoPlaceInfo instance = new GeoPlaceInfo();
    public static final io.objectbox.Property<DGeoPlace> cityProperty;
    public static final io.objectbox.Property<DGeoPlace> regionProperty;
    public static final io.objectbox.Property<DGeoPlace> countryProperty;
    public static final io.objectbox.Property<DGeoPlace> timezoneIdProperty;
    public static final io.objectbox.Property<DGeoPlace>[] allProperties;

    static {
        // Property arguments are the owning info, the ordinal, the property id, the type and the
        // name, plus a primary-key flag and database name for id. Ordinals run 0 to 4 and ids 1 to
        // 5, so city is 2 and timezoneId is 5.
        io.objectbox.Property<DGeoPlace> local__idProperty;
        io.objectbox.Property<DGeoPlace> local__cityProperty;
        io.objectbox.Property<DGeoPlace> local__regionProperty;
        io.objectbox.Property<DGeoPlace> local__countryProperty;
        io.objectbox.Property<DGeoPlace> local__timezoneIdProperty;

        local__idProperty = new io.objectbox.Property<>(instance, 0, 1, long.class, "id", true, "id");
        local__cityProperty = new io.objectbox.Property<>(instance, 1, 2, String.class, "city");
        local__regionProperty = new io.objectbox.Property<>(instance, 2, 3, String.class, "region");
        local__countryProperty = new io.objectbox.Property<>(instance, 3, 4, String.class, "country");
        local__timezoneIdProperty = new io.objectbox.Property<>(instance, 4, 5, String.class, "timezoneId");

        cityProperty = local__cityProperty;
        regionProperty = local__regionProperty;
        countryProperty = local__countryProperty;
        timezoneIdProperty = local__timezoneIdProperty;

        // Ordered by ordinal, id first. The id property is reachable only through this array.
        allProperties = new io.objectbox.Property[]{local__idProperty, cityProperty, regionProperty, countryProperty, timezoneIdProperty};
    }

    @Override
    public final int getEntityId() {
        // Entity id of this type in the store model, distinct from the 4, 5 and 6 used by the
        // other place entities.
        return 7;
    }

    @Override
    public final String getEntityName() {
        return "DGeoPlace";
    }

    @Override
    public final Class<DGeoPlace> getEntityClass() {
        return DGeoPlace.class;
    }

    @Override
    public final io.objectbox.Property<DGeoPlace>[] getAllProperties() {
        // The same static array is returned on each call, not a copy.
        return allProperties;
    }

    @Override
    public final io.objectbox.internal.IdGetter<DGeoPlace> getIdGetter() {
        return idGetter;
    }

    @Override
    public final io.objectbox.internal.CursorFactory<DGeoPlace> getCursorFactory() {
        return cursorFactory;
    }

    /**
     * Returns the entity's own id; DGeoPlaceCursor.getId goes through this getter.
     */
    public static final class GeoPlaceIdGetter implements io.objectbox.internal.IdGetter<DGeoPlace> {
        @Override
        public final long getId(DGeoPlace object) {
            return object.getId();
        }
    }
}
