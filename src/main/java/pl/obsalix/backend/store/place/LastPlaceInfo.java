/*
 * Describes the DLastPlace entity to ObjectBox: its entity id, name and class, its six properties,
 * and how to read ids and create cursors. All of it is static and built once when the class loads.
 * DLastPlaceCursor takes its column ids from the property fields here, and the store uses the
 * getters to reach the id getter and cursor factory.
 */
package pl.obsalix.backend.store.place;

public final class LastPlaceInfo implements io.objectbox.EntityInfo<DLastPlace> {
    /**
     * These fields precede the static block so they are set first. instance must already exist
     * when each Property below is built with it.
     */
    public static final DLastPlaceCursor.LastPlaceCursorFactory cursorFactory =
            new DLastPlaceCursor.LastPlaceCursorFactory();
    public static final LastPlaceIdGetter idGetter = new LastPlaceIdGetter();
    public static final LastPlaceInfo instance = new LastPlaceInfo();
    public static final io.objectbox.Property<DLastPlace> cityProperty;
    public static final io.objectbox.Property<DLastPlace> regionProperty;
    public static final io.objectbox.Property<DLastPlace> countryProperty;
    public static final io.objectbox.Property<DLastPlace> timezoneIdProperty;
    public static final io.objectbox.Property<DLastPlace> timestampProperty;
    public static final io.objectbox.Property<DLastPlace>[] allProperties;

    static {
        // Property arguments are the owning info, the ordinal, the property id, the type and the
        // name. id adds a primary-key flag and its database name. Ordinals 0 to 5 map to ids 1 to
        // 6, so region has id 3 and timestamp has id 6.
        io.objectbox.Property<DLastPlace> local__idProperty;
        io.objectbox.Property<DLastPlace> local__cityProperty;
        io.objectbox.Property<DLastPlace> local__regionProperty;
        io.objectbox.Property<DLastPlace> local__countryProperty;
        io.objectbox.Property<DLastPlace> local__timezoneIdProperty;
        io.objectbox.Property<DLastPlace> local__timestampProperty;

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

        // Kept in ordinal order with id first. The id property has no public field and appears
        // only here.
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
        // Entity id of this type in the store model. The other place entities shown use 4, 5 and
        // 7.
        return 6;
    }

    @Override
    public final String getEntityName() {
        return "DLastPlace";
    }

    @Override
    public final Class<DLastPlace> getEntityClass() {
        return DLastPlace.class;
    }

    @Override
    public final io.objectbox.Property<DLastPlace>[] getAllProperties() {
        // Hands out the shared array itself, so an edit by one caller is seen by all.
        return allProperties;
    }

    @Override
    public final io.objectbox.internal.IdGetter<DLastPlace> getIdGetter() {
        return idGetter;
    }

    @Override
    public final io.objectbox.internal.CursorFactory<DLastPlace> getCursorFactory() {
        return cursorFactory;
    }

    /**
     * Reads the id from the entity; DLastPlaceCursor.getId relies on it.
     */
    public static final class LastPlaceIdGetter implements io.objectbox.internal.IdGetter<DLastPlace> {
        @Override
        public final long getId(DLastPlace object) {
            return object.getId();
        }
    }
}
