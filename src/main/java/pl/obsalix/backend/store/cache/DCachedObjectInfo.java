/*
 * Static metadata that tells ObjectBox how DCachedObject is stored: its entity id and name, its
 * five properties, an id getter and the cursor factory. DCachedObjectCursor reads the property ids
 * from here, and the store uses getCursorFactory to build cursors, so the ids in both places
 * always agree.
 */
package pl.obsalix.backend.store.cache;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

/**
 * Entity info of {@link DCachedObject}.
 */
public final class DCachedObjectInfo implements EntityInfo<DCachedObject> {

    // Cursor factory.
    public static final DCachedObjectCursor.CursorFactory cursorFactory = new DCachedObjectCursor.CursorFactory();

    // ID getter.
    public static final IdGetter idGetter = new IdGetter();

    // Entity info.
    public static final DCachedObjectInfo instance = new DCachedObjectInfo();

    // Properties.
    public static final Property<DCachedObject> requestTypeId = new Property<DCachedObject>(instance, 1, 2, long.class, "requestTypeId");
    /**
     * Each property's first number matches its position in allProperties, and the second is the
     * property id the cursor sends, for example 3 for url.
     */
    public static final Property<DCachedObject> url = new Property<DCachedObject>(instance, 2, 3, String.class, "url");
    public static final Property<DCachedObject> data = new Property<DCachedObject>(instance, 3, 4, String.class, "data");
    public static final Property<DCachedObject> timestampMs = new Property<DCachedObject>(instance, 4, 5, long.class, "timestampMs");
    /**
     * The key property comes first and is flagged as the id. These properties use instance, so
     * they must stay declared after it, or static initialization would pass them null.
     */
    public static final Property<DCachedObject>[] allProperties = new Property[]{
            new Property<DCachedObject>(instance, 0, 1, long.class, "id", true, "id"), requestTypeId, url, data, timestampMs};

    @Override
    public io.objectbox.internal.IdGetter<DCachedObject> getIdGetter() {
        return idGetter;
    }

    @Override
    public Property<DCachedObject>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public Class<DCachedObject> getEntityClass() {
        return DCachedObject.class;
    }

    @Override
    public String getEntityName() {
        return "DCachedObject";
    }

    @Override
    public io.objectbox.internal.CursorFactory<DCachedObject> getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public int getEntityId() {
        // This fixed entity id is the value each stored row of this type is registered under, so
        // it must not change once data exists.
        return 9;
    }

    /**
     * Id getter.
     */
    public static final class IdGetter implements io.objectbox.internal.IdGetter {
        @Override
        public long getId(final Object object) {
            // The cast is unchecked, so any object other than a DCachedObject throws
            // ClassCastException.
            return ((DCachedObject) object).getId();
        }
    }

}
