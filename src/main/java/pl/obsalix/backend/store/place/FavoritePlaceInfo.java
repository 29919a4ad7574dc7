/*
 * Describes the DFavoritePlace entity to ObjectBox: its entity id, name and class, its six
 * properties, and how to read ids and create cursors. All state is static and is built once, when
 * the class is loaded. DFavoritePlaceCursor reads its column ids from the property fields here.
 * The store reaches the id getter and cursor factory through the getters.
 */
package pl.obsalix.backend.store.place;

public final class FavoritePlaceInfo implements io.objectbox.EntityInfo<DFavoritePlace> {
    /**
     * These three fields sit above the static block so they are set first. In particular, instance
     * must be non-null when the Property objects below are built with it.
     */
    public static final DFavoritePlaceCursor.FavoritePlaceCursorFactory cursorFactory =
            new DFavoritePlaceCursor.FavoritePlaceCursorFactory();
    public static final FavoritePlaceIdGetter idGetter = new FavoritePlaceIdGetter();
    public static final FavoritePlaceInfo instance = new FavoritePlaceInfo();
    public static final io.objectbox.Property<DFavoritePlace> cityProperty;
    public static final io.objectbox.Property<DFavoritePlace> regionProperty;
    public static final io.objectbox.Property<DFavoritePlace> countryProperty;
    public static final io.objectbox.Property<DFavoritePlace> timezoneIdProperty;
    public static final io.objectbox.Property<DFavoritePlace> timestampProperty;
    public static final io.objectbox.Property<DFavoritePlace>[] allProperties;

    static {
        // Property arguments are the owning info, the ordinal, the property id, the Java type and
        // the name. The id property also passes a primary-key flag and its database name. Ordinals
        // run 0 to 5 and ids 1 to 6, so city has id 2 and timestamp has id 6.
        io.objectbox.Property<DFavoritePlace> local__idProperty;
        io.objectbox.Property<DFavoritePlace> local__cityProperty;
        io.objectbox.Property<DFavoritePlace> local__regionProperty;
        io.objectbox.Property<DFavoritePlace> local__countryProperty;
        io.objectbox.Property<DFavoritePlace> local__timezoneIdProperty;
        io.objectbox.Property<DFavoritePlace> local__timestampProperty;

        local__idProperty = new io.objectbox.Property<>(instance, 0, 1, long.class, "id", true, "id");
        local__cityProperty = new io.objectbox.Property<>(instance, 1, 2, String.class, "city");
        local__regionProperty = new io.objectbox.Property<>(instance, 2, 3, String.class, "region");
        local__countryProperty = new io.objectbox.Property<>(instance, 3, 4, String.class, "country");
        local__timezoneIdProperty = new io.objectbox.Property<>(instance, 4, 5, String.class, "timezoneId");
        local__timestampProperty = new io.objectbox.Property<>(instance, 5, 6, long.class, "timestamp");

        cityProperty = local__cityProperty;
        regionProperty = local__regionProperty;
        countryProperty = local__countryProperty;
        timezoneIdProperty = local__timezoneIdProperty;
        timestampProperty = local__timestampProperty;

        // Array order follows the ordinals, id first. The id property appears only here and has no
        // public field of its own.
        allProperties = new io.objectbox.Property[]{
                local__idProperty,
                cityProperty,
                regionProperty,
                countryProperty,
                timezoneIdProperty,
                timestampProperty
        };
    }

    @Override
    public final int getEntityId() {
        // Entity id of this type in the store model. The four info classes here use 4, 5, 6 and 7,
        // one each.
        return 4;
    }

    @Override
    public final String getEntityName() {
        return "DFavoritePlace";
    }

    @Override
    public final Class<DFavoritePlace> getEntityClass() {
        return DFavoritePlace.class;
    }

    @Override
    public final io.objectbox.Property<DFavoritePlace>[] getAllProperties() {
        // Returns the shared static array itself, so changing an element changes it for every
        // caller.
        return allProperties;
    }

    @Override
    public final io.objectbox.internal.IdGetter<DFavoritePlace> getIdGetter() {
        return idGetter;
    }

    @Override
    public final io.objectbox.internal.CursorFactory<DFavoritePlace> getCursorFactory() {
        return cursorFactory;
    }

    /**
     * Reads the id straight from the entity; DFavoritePlaceCursor.getId delegates here.
     */
    public static final class FavoritePlaceIdGetter implements io.objectbox.internal.IdGetter<DFavoritePlace> {
        @Override
        public final long getId(DFavoritePlace object) {
            return object.getId();
        }
    }
}
