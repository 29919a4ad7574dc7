/*
 * Static metadata describing DIndicator to ObjectBox: entity id 2, four properties including the
 * dbId key, an id getter and the factory for DIndicatorCursor.
 */
package pl.obsalix.backend.store.indicator;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

/**
 * Entity info of {@link DIndicator}.
 */
public final class DIndicatorInfo implements EntityInfo<DIndicator> {

    // Cursor factory.
    public static final DIndicatorCursor.CursorFactory cursorFactory = new DIndicatorCursor.CursorFactory();

    // ID getter.
    public static final IdGetter idGetter = new IdGetter();

    // Entity info.
    public static final DIndicatorInfo instance = new DIndicatorInfo();

    // Properties.
    public static final Property<DIndicator> id = new Property<DIndicator>(instance, 1, 2, long.class, "id");
    /**
     * name and category are String properties with ids 3 and 4. DIndicatorCursor uses these ids
     * for the first two string slots of its put call.
     */
    public static final Property<DIndicator> name = new Property<DIndicator>(instance, 2, 3, String.class, "name");
    public static final Property<DIndicator> category = new Property<DIndicator>(instance, 3, 4, String.class, "category");
    /**
     * dbId is first and flagged as the key, while id is a plain long column. New properties must
     * be declared after instance, which they need during static initialization.
     */
    public static final Property<DIndicator>[] allProperties = new Property[]{
            new Property<DIndicator>(instance, 0, 1, long.class, "dbId", true, "dbId"), id, name, category};

    @Override
    public io.objectbox.internal.IdGetter<DIndicator> getIdGetter() {
        return idGetter;
    }

    @Override
    public Property<DIndicator>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public Class<DIndicator> getEntityClass() {
        return DIndicator.class;
    }

    @Override
    public String getEntityName() {
        return "DIndicator";
    }

    @Override
    public io.objectbox.internal.CursorFactory<DIndicator> getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public int getEntityId() {
        return 2;
    }

    /**
     * Id getter.
     */
    public static final class IdGetter implements io.objectbox.internal.IdGetter {
        @Override
        public long getId(final Object object) {
            // The cast is unchecked, so any argument that is not a DIndicator throws
            // ClassCastException.
            return ((DIndicator) object).getDbId();
        }
    }

}
