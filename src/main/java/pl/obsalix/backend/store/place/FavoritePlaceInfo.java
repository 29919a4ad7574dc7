package pl.obsalix.backend.store.place;

/**
 * Schema for DFavoritePlace: id, four strings and a long timestamp. DFavoritePlaceCursor reads its
 * column ids from these properties.
 */
public final class FavoritePlaceInfo implements nc.c_2<DFavoritePlace> {
    public static final DFavoritePlaceCursor.FavoritePlaceCursorFactory cursorFactory =
            new DFavoritePlaceCursor.FavoritePlaceCursorFactory();
    public static final FavoritePlaceIdGetter idGetter = new FavoritePlaceIdGetter();
    /**
     * Must stay above the static block. The properties are built with instance, and a later
     * declaration would hand them null.
     */
    public static final FavoritePlaceInfo instance = new FavoritePlaceInfo();
    public static final nc.f_2<DFavoritePlace> cityProperty;
    public static final nc.f_2<DFavoritePlace> regionProperty;
    public static final nc.f_2<DFavoritePlace> countryProperty;
    public static final nc.f_2<DFavoritePlace> timezoneIdProperty;
    public static final nc.f_2<DFavoritePlace> timestampProperty;
    public static final nc.f_2<DFavoritePlace>[] allProperties;

    static {
        nc.f_2<DFavoritePlace> local__idProperty;
        nc.f_2<DFavoritePlace> local__cityProperty;
        nc.f_2<DFavoritePlace> local__regionProperty;
        nc.f_2<DFavoritePlace> local__countryProperty;
        nc.f_2<DFavoritePlace> local__timezoneIdProperty;
        nc.f_2<DFavoritePlace> local__timestampProperty;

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
     * A fixed value that differs between the four Info classes (4, 7, 6, 5).
     */
    @Override
    public final int p() {
        return 4;
    }

    @Override
    public final String n() {
        return "DFavoritePlace";
    }

    @Override
    public final Class<DFavoritePlace> l() {
        return DFavoritePlace.class;
    }

    @Override
    public final nc.f_2<DFavoritePlace>[] k() {
        // Returns the shared array itself, so writing into it changes it for every caller.
        return allProperties;
    }

    @Override
    public final qc.b_2<DFavoritePlace> f() {
        return idGetter;
    }

    @Override
    public final qc.a_2<DFavoritePlace> o() {
        return cursorFactory;
    }

    public static final class FavoritePlaceIdGetter implements qc.b_2<DFavoritePlace> {
        @Override
        public final long a(DFavoritePlace object) {
            // No null check: a null object throws NullPointerException.
            return object.getId();
        }
    }
}
