package pl.obsalix.backend.store.place;

/**
 * Schema for DMyPlace: id and four strings, with no timestamp. DMyPlaceCursor reads its column ids
 * from these properties.
 */
public final class MyPlaceInfo implements nc.c_2<DMyPlace> {
    public static final DMyPlaceCursor.MyPlaceCursorFactory cursorFactory =
            new DMyPlaceCursor.MyPlaceCursorFactory();
    public static final MyPlaceIdGetter idGetter = new MyPlaceIdGetter();
    /**
     * Must stay above the static block, or the properties would be built with a null instance.
     */
    public static final MyPlaceInfo instance = new MyPlaceInfo();
    public static final nc.f_2<DMyPlace> cityProperty;
    public static final nc.f_2<DMyPlace> regionProperty;
    public static final nc.f_2<DMyPlace> countryProperty;
    public static final nc.f_2<DMyPlace> timezoneIdProperty;
    public static final nc.f_2<DMyPlace>[] allProperties;

    static {
        nc.f_2<DMyPlace> local__idProperty;
        nc.f_2<DMyPlace> local__cityProperty;
        nc.f_2<DMyPlace> local__regionProperty;
        nc.f_2<DMyPlace> local__countryProperty;
        nc.f_2<DMyPlace> local__timezoneIdProperty;

        // The id uses its own constructor and has no public field. It is reachable only as
        // allProperties[0].
        local__idProperty = new nc.f_2<>(instance, long.class, "id", "id");
        // The first number equals the property's position in allProperties, so keep them aligned.
        local__cityProperty = new nc.f_2<>(instance, 1, 2, String.class, "city");
        local__regionProperty = new nc.f_2<>(instance, 2, 3, String.class, "region");
        local__countryProperty = new nc.f_2<>(instance, 3, 4, String.class, "country");
        local__timezoneIdProperty = new nc.f_2<>(instance, 4, 5, String.class, "timezoneId");

        cityProperty = local__cityProperty;
        regionProperty = local__regionProperty;
        countryProperty = local__countryProperty;
        timezoneIdProperty = local__timezoneIdProperty;

        allProperties = new nc.f_2[]{local__idProperty, cityProperty, regionProperty, countryProperty, timezoneIdProperty};
    }

    /**
     * A fixed value that differs between the four Info classes.
     */
    @Override
    public final int p() {
        return 5;
    }

    @Override
    public final String n() {
        return "DMyPlace";
    }

    @Override
    public final Class<DMyPlace> l() {
        return DMyPlace.class;
    }

    @Override
    public final nc.f_2<DMyPlace>[] k() {
        // Returns the shared array itself, so writing into it changes it for every caller.
        return allProperties;
    }

    @Override
    public final qc.b_2<DMyPlace> f() {
        return idGetter;
    }

    @Override
    public final qc.a_2<DMyPlace> o() {
        return cursorFactory;
    }

    public static final class MyPlaceIdGetter implements qc.b_2<DMyPlace> {
        @Override
        public final long a(DMyPlace object) {
            // No null check: a null object throws NullPointerException.
            return object.getId();
        }
    }
}
