/*
 * Describes the DWidgetData schema to ObjectBox through a singleton: a long widgetId id property
 * at index 0 and a String data property at index 1. DWidgetDataCursor uses dataProperty.id as its
 * column number, and the id getter reads widgetId, the field the cursor's put writes the stored id
 * back into.
 */
package pl.obsalix.backend.store.widgets;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

/**
 * Properties for entity "DWidgetData".
 */
public final class DWidgetDataEntityInfo implements EntityInfo<DWidgetData> {

    /**
     * Static fields are set in textual order, so instance exists before dataProperty and
     * properties are built with it.
     */
    public final static DWidgetDataCursor.Factory cursorFactory = new DWidgetDataCursor.Factory();
    public final static IdGetter idGetter = new IdGetter();

    public final static DWidgetDataEntityInfo instance = new DWidgetDataEntityInfo();

    /**
     * Index 1, id 2. The cursor writes data under this id only when the string is non-null and
     * passes column 0 otherwise.
     */
    public final static Property<DWidgetData> dataProperty = new Property<>(instance, 1, 2, String.class, "data");

    @SuppressWarnings("unchecked")
    public final static Property<DWidgetData>[] properties = new Property[]{
            new Property<>(instance, 0, 1, long.class, "widgetId", true, "widgetId"),
            dataProperty
    };

    @Override
    public Class<DWidgetData> getEntityClass() {
        return DWidgetData.class;
    }

    @Override
    public int getEntityId() {
        // Entity id the store uses for this type; DWidgetConfigurationEntityInfo returns 8 for its
        // own type.
        return 10;
    }

    @Override
    public String getEntityName() {
        return "DWidgetData";
    }

    @Override
    public Property<DWidgetData>[] getAllProperties() {
        return properties;
    }

    @Override
    public io.objectbox.internal.CursorFactory<DWidgetData> getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public io.objectbox.internal.IdGetter<DWidgetData> getIdGetter() {
        return idGetter;
    }

    /**
     * Accepts any Object; anything that is not a DWidgetData fails the cast with
     * ClassCastException.
     */
    public static final class IdGetter implements io.objectbox.internal.IdGetter {
        @Override
        public long getId(Object object) {
            return ((DWidgetData) object).getWidgetId();
        }
    }
}
