/*
 * Stores and reads DWidgetConfiguration entities for ObjectBox. Factory builds a cursor bound to a
 * transaction and native handle, getId reads the widgetId key, and put writes the configuration's
 * values in one native collect call, then copies the returned id back onto the entity. The column
 * numbers are the property ids declared in DWidgetConfigurationEntityInfo, so the two classes must
 * agree on them.
 */
package pl.obsalix.backend.store.widgets;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import pl.obsalix.backend.store.place.BasePlace;

/**
 * Cursor implementation for {@link DWidgetConfiguration}. Used internally by ObjectBox; no need to
 * use directly.
 */
public final class DWidgetConfigurationCursor extends Cursor<DWidgetConfiguration> {
    /**
     * Shares the entity info's getter, so the cursor and the entity info read ids the same way.
     */
    public static final DWidgetConfigurationEntityInfo.IdGetter idGetter = DWidgetConfigurationEntityInfo.idGetter;

    /**
     * Each column number is a Property id from the entity info, and put passes it right before its
     * value; if an id and a value were mismatched, the value would be written into another
     * property.
     */
    public static final int widgetTypeColumn = DWidgetConfigurationEntityInfo.widgetTypeProperty.id;
    public static final int widgetLayoutTypeColumn = DWidgetConfigurationEntityInfo.widgetLayoutTypeProperty.id;
    public static final int placeIdColumn = DWidgetConfigurationEntityInfo.placeIdProperty.id;
    public static final int themeColumn = DWidgetConfigurationEntityInfo.themeProperty.id;
    public static final int transparentOldColumn = DWidgetConfigurationEntityInfo.transparentOldProperty.id;
    public static final int alphaColumn = DWidgetConfigurationEntityInfo.alphaProperty.id;

    /**
     * Internal cursor factory. Used internally by ObjectBox; no need to use directly.
     */
    public static final class Factory implements io.objectbox.internal.CursorFactory<DWidgetConfiguration> {
        @Override
        public Cursor<DWidgetConfiguration> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
            return new DWidgetConfigurationCursor(tx, cursorHandle, boxStore);
        }
    }

    /**
     * The entity info instance tells the base cursor which schema this native cursor handle works
     * on.
     */
    public DWidgetConfigurationCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DWidgetConfigurationEntityInfo.instance, boxStore);
    }

    @Override
    public long getId(DWidgetConfiguration entity) {
        // The double cast changes nothing at runtime; the id is widgetId, the same field put
        // overwrites after each write.
        final DWidgetConfiguration configuration = (DWidgetConfiguration) (Object) entity;
        return configuration.getWidgetId();
    }

    @Override
    public long put(DWidgetConfiguration entity) {
      // In ObjectBox a widgetId of 0 asks for a new id. transparentOld goes into an integer slot
      // as 1 or 0, and slots this entity does not use get column 0 with a null or zero value.
      final DWidgetConfiguration place = ((DWidgetConfiguration) entity);

        // Writes all properties in one native call and stores the id it returns on the entity.
        long id = Cursor.collect313311(cursor, place.getWidgetId(), 3, 0, null, 0, null, 0, null, 0, null,
                placeIdColumn, place.getPlaceId(), widgetTypeColumn, place.getWidgetType(),
                widgetLayoutTypeColumn, place.getWidgetCurrentLayoutType(), themeColumn, place.getTheme(),
                transparentOldColumn, place.getTransparentOld() ? 1 : 0, 0, 0, 0, 0.0F, alphaColumn, place.getAlpha());
        // With the id written back, a later put of the same object updates that row instead of
        // inserting a new one.
        place.setWidgetId(id);
        return id;
    }
}
