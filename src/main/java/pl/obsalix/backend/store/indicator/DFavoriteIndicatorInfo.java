/*
 * Static metadata describing DFavoriteIndicator to ObjectBox: entity id 3, three properties, an id
 * getter and the cursor factory used to build DFavoriteIndicatorCursor instances.
 */
package pl.obsalix.backend.store.indicator;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

/**
 * Entity info of {@link DFavoriteIndicator}.
 */
public final class DFavoriteIndicatorInfo implements EntityInfo<DFavoriteIndicator> {

    // Cursor factory.
    public static final DFavoriteIndicatorCursor.CursorFactory cursorFactory = new DFavoriteIndicatorCursor.CursorFactory();

    // ID getter.
    public static final IdGetter idGetter = new IdGetter();

    // Entity info.
    public static final DFavoriteIndicatorInfo instance = new DFavoriteIndicatorInfo();

    // Properties.
    public static final Property<DFavoriteIndicator> id = new Property<DFavoriteIndicator>(instance, 1, 2, long.class, "id");
    /**
     * insertTime has property id 3 and id has 2. DFavoriteIndicatorCursor copies these ids into
     * its put call, so renumbering here changes which stored field each value lands in.
     */
    public static final Property<DFavoriteIndicator> insertTime = new Property<DFavoriteIndicator>(instance, 2, 3, long.class, "insertTime");
    /**
     * The key is dbId, flagged as the id property, not the long named id. The getter below reads
     * getDbId for the same reason.
     */
    public static final Property<DFavoriteIndicator>[] allProperties = new Property[]{
            new Property<DFavoriteIndicator>(instance, 0, 1, long.class, "dbId", true, "dbId"), id, insertTime};

    @Override
    public io.objectbox.internal.IdGetter<DFavoriteIndicator> getIdGetter() {
        return idGetter;
    }

    @Override
    public Property<DFavoriteIndicator>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public Class<DFavoriteIndicator> getEntityClass() {
        return DFavoriteIndicator.class;
    }

    @Override
    public String getEntityName() {
        return "DFavoriteIndicator";
    }

    @Override
    public io.objectbox.internal.CursorFactory<DFavoriteIndicator> getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public int getEntityId() {
        return 3;
    }

    /**
     * Id getter.
     */
    public static final class IdGetter implements io.objectbox.internal.IdGetter {
        @Override
        public long getId(final Object object) {
            // Throws ClassCastException when given an object of any other type.
            return ((DFavoriteIndicator) object).getDbId();
        }
    }

}
