package pl.obsalix.backend.store.place;

/**
 * Schema for DGeoPlace: id and four strings, with no timestamp. DGeoPlaceCursor reads its column
 * ids from these properties.
 */
public final class GeoPlaceInfo implements nc.c_2<DGeoPlace> {
    public static final DGeoPlaceCursor.GeoPlaceCursorFactory cursorFactory =
            new DGeoPlaceCursor.GeoPlaceCursorFactory();
    public static final GeoPlaceIdGetter idGetter = new GeoPlaceIdGetter();
    /**
     * Must stay above the static block, or the properties would be built with a null instance.
     */
    public static final GeoPlaceInfo instance = new GeoPlaceInfo();
    public static final nc.f_2<DGeoPlace> cityProperty;
    public static final nc.f_2<DGeoPlace> regionProperty;
    public static final nc.f_2<DGeoPlace> countryProperty;
    public static final nc.f_2<DGeoPlace> timezoneIdProperty;
    public static final nc.f_2<DGeoPlace>[] allProperties;

    static {
        nc.f_2<DGeoPlace> local__idProperty;
        nc.f_2<DGeoPlace> local__cityProperty;
        nc.f_2<DGeoPlace> local__regionProperty;
        nc.f_2<DGeoPlace> local__countryProperty;
        nc.f_2<DGeoPlace> local__timezoneIdProperty;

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
        return 7;
    }

    @Override
    public final String n() {
        return "DGeoPlace";
    }

    @Override
    public final Class<DGeoPlace> l() {
        return DGeoPlace.class;
    }

    @Override
    public final nc.f_2<DGeoPlace>[] k() {
        // Returns the shared array itself, so writing into it changes it for every caller.
        return allProperties;
    }

    @Override
    public final qc.b_2<DGeoPlace> f() {
        return idGetter;
    }

    @Override
    public final qc.a_2<DGeoPlace> o() {
        return cursorFactory;
    }

    public static final class GeoPlaceIdGetter implements qc.b_2<DGeoPlace> {
        @Override
        public final long a(DGeoPlace object) {
            // No null check: a null object throws NullPointerException.
            return object.getId();
        }
    }
}
