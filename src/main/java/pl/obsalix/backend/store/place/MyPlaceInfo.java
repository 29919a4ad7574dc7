/*
 * Describes the DMyPlace entity to ObjectBox: its entity id, name and class, its five properties,
 * and how to read ids and create cursors. The state is static and set up once at class load.
 * DMyPlaceCursor reads its column ids from the property fields here, and the store gets the id
 * getter and cursor factory through the getters.
 */
package pl.obsalix.backend.store.place;

public final class MyPlaceInfo implements io.objectbox.EntityInfo<DMyPlace> {
    /**
     * Set before the static block runs, since the Property objects below are built with instance
     * and need it non-null.
     */
    public static final DMyPlaceCursor.MyPlaceCursorFactory cursorFactory =
            new DMyPlaceCursor.MyPlaceCursorFactory();
    public static final MyPlaceIdGetter idGetter = new MyPlaceIdGetter();
    public static final MyPlaceInfo instance = new MyPlaceInfo();
    public static final io.objectbox.Property<DMyPlace> cityProperty;
    public static final io.objectbox.Property<DMyPlace> regionProperty;
    public static final io.objectbox.Property<DMyPlace> countryProperty;
    public static final io.objectbox.Property<DMyPlace> timezoneIdProperty;
    public static final io.objectbox.Property<DMyPlace>[] allProperties;

    static {
        // Property arguments are the owning info, the ordinal, the property id, the type and the
        // name, with a primary-key flag and database name for id. Ordinals 0 to 4 map to ids 1 to
        // 5, so country has id 4.
        io.objectbox.Property<DMyPlace> local__idProperty;
        io.objectbox.Property<DMyPlace> local__cityProperty;
        io.objectbox.Property<DMyPlace> local__regionProperty;
        io.objectbox.Property<DMyPlace> local__countryProperty;
        io.objectbox.Property<DMyPlace> local__timezoneIdProperty;

        local__idProperty = new io.objectbox.Property<>(instance, 0, 1, long.class, "id", true, "id");
        local__cityProperty = new io.objectbox.Property<>(instance, 1, 2, String.class, "city");
        local__regionProperty = new io.objectbox.Property<>(instance, 2, 3, String.class, "region");
        local__countryProperty = new io.objectbox.Property<>(instance, 3, 4, String.class, "country");
        local__timezoneIdProperty = new io.objectbox.Property<>(instance, 4, 5, String.class, "timezoneId");

        cityProperty = local__cityProperty;
        regionProperty = local__regionProperty;
        countryProperty = local__countryProperty;
        timezoneIdProperty = local__timezoneIdProperty;

        // Ordinal order, id first; the id property is kept only in this array.
        allProperties = new io.objectbox.Property[]{local__idProperty, cityProperty, regionProperty, countryProperty, timezoneIdProperty};
    }

    @Override
    public final int getEntityId() {
        // Entity id of this type in the store model, different from the 4, 6 and 7 of the other
        // place entities.
        return 5;
    }

    @Override
    public final String getEntityName() {
        return "DMyPlace";
    }

    @Override
    public final Class<DMyPlace> getEntityClass() {
        return DMyPlace.class;
    }

    @Override
    public final io.objectbox.Property<DMyPlace>[] getAllProperties() {
        // Returns the shared array, not a copy.
        return allProperties;
    }

    @Override
    public final io.objectbox.internal.IdGetter<DMyPlace> getIdGetter() {
        return idGetter;
    }

    @Override
    public final io.objectbox.internal.CursorFactory<DMyPlace> getCursorFactory() {
        return cursorFactory;
    }

    /**
     * Returns the entity's id field as is; DMyPlaceCursor.getId calls this getter.
     */
    public static final class MyPlaceIdGetter implements io.objectbox.internal.IdGetter<DMyPlace> {
        @Override
        public final long getId(DMyPlace object) {
            return object.getId();
        }
    }
}
