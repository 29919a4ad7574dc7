package pl.obsalix.backend.store.place;

/**
 * Schema for DLastPlace: id, four strings and a long timestamp. DLastPlaceCursor reads its column
 * ids from these properties.
 */
public final class LastPlaceInfo implements nc.c_2<DLastPlace> {
    public static final DLastPlaceCursor.LastPlaceCursorFactory cursorFactory =
            new DLastPlaceCursor.LastPlaceCursorFactory();
    public static final LastPlaceIdGetter idGetter = new LastPlaceIdGetter();
    /**
     * Must stay above the static block. The properties are built with instance, and a later
     * declaration would hand them null.
     */
    public static final LastPlaceInfo instance = new LastPlaceInfo();
    public static final nc.f_2<DLastPlace> cityProperty;
    public static final nc.f_2<DLastPlace> regionProperty;
    public static final nc.f_2<DLastPlace> countryProperty;
    public static final nc.f_2<DLastPlace> timezoneIdProperty;
    public static final nc.f_2<DLastPlace> timestampProperty;
    public static final nc.f_2<DLastPlace>[] allProperties;

    static {
        nc.f_2<DLastPlace> local__idProperty;
        nc.f_2<DLastPlace> local__cityProperty;
        nc.f_2<DLastPlace> local__regionProperty;
        nc.f_2<DLastPlace> local__countryProperty;
        nc.f_2<DLastPlace> local__timezoneIdProperty;
        nc.f_2<DLastPlace> local__timestampProperty;

        // The id uses its own constructor and has no public field. It is reachable only as
        // allProperties[0].
        local__idProperty = new nc.f_2<>(instance, long.class, "id", "id");
        // The first number equals the property's position in allProperties. Keep both in step when
        // adding or reordering properties.
        local__cityProperty = new nc.f_2<>(instance, 1, 2, String.class, "city");
        local__regionProperty = new nc.f_2<>(instance, 2, 3, String.class, "region");
        local__countryProperty = new nc.f_2<>(instance, 3, 4, String.class, "country");
        local__timezoneIdProperty = new nc.f_2<>(instance, 4, 5, String.class, "timezoneId");
        local__timestampProperty = new nc.f_2<>(instance, 5, 6, long.class, "timestamp");

        cityProperty = local__cityProperty;
        regionProperty = local__regionProperty;
        countryProperty = local__countryProperty;
        timezoneIdProperty = local__timezoneIdProperty;
        timestampProperty = local__timestampProperty;

        allProperties = new nc.f_2[]{
                local__idProperty,
                cityProperty,
                regionProperty,
                countryProperty,
                timezoneIdProperty,
                timestampProperty
        };
    }

    /**
     * A fixed value that differs between the four Info classes.
     */
    @Override
    public final int p() {
        return 6;
    }

    @Override
    public final String n() {
        return "DLastPlace";
    }

    @Override
    public final Class<DLastPlace> l() {
        return DLastPlace.class;
    }

    @Override
    public final nc.f_2<DLastPlace>[] k() {
        // Returns the shared array itself, so writing into it changes it for every caller.
        return allProperties;
    }

    @Override
    public final qc.b_2<DLastPlace> f() {
        return idGetter;
    }

    @Override
    public final qc.a_2<DLastPlace> o() {
        return cursorFactory;
    }

    public static final class LastPlaceIdGetter implements qc.b_2<DLastPlace> {
        @Override
        public final long a(DLastPlace object) {
            // No null check: a null object throws NullPointerException.
            return object.getId();
        }
    }
}
