package pl.obsalix.backend.store.widgets;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import pl.obsalix.backend.store.place.BasePlace;

/**
 * Cursor implementation for {@link DWidgetData}. Used internally by ObjectBox; no need to
 * use directly.
 */
public final class DWidgetDataCursor extends Cursor<DWidgetData> {
    /**
     * The id getter is the one instance from DWidgetDataEntityInfo, so the cursor and the entity
     * info read ids the same way.
     */
    public static final DWidgetDataEntityInfo.IdGetter idGetter = DWidgetDataEntityInfo.idGetter;
    public static final int dataColumn = DWidgetDataEntityInfo.dataProperty.id;

    /**
     * Internal cursor factory. Used internally by ObjectBox; no need to use directly.
     */
    public static final class Factory implements io.objectbox.internal.CursorFactory<DWidgetData> {
        @Override
        public Cursor<DWidgetData> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
            return new DWidgetDataCursor(tx, cursorHandle, boxStore);
        }
    }

    public DWidgetDataCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DWidgetDataEntityInfo.instance, boxStore);
    }

    @Override
    public long getId(DWidgetData entity) {
        // The cast goes through Object so it compiles whatever the relation between BasePlace and
        // DWidgetData. Any other object throws ClassCastException.
        final DWidgetData widgetData = (DWidgetData) (Object) entity;
        return widgetData.getWidgetId();
    }

    @Override
    public long put(DWidgetData entity) {
      final DWidgetData place = ((DWidgetData) entity);

      String data = place.getData();
      // Column 0 marks an unused slot in the call below, so a null data is passed as an unused
      // slot. This local shadows the static dataColumn, which is reached through the class name.
      int dataColumn = data != null ? DWidgetDataCursor.dataColumn : 0;

        // Writes all properties in one native call and stores the id it returns on the entity.
        long id = Cursor.collect313311(
                cursor,
                place.getWidgetId(),
                3,
                dataColumn,
                data,
                0,
                null,
                0,
                null,
                0,
                null,
                0,
                0L,
                0,
                0L,
                0,
                0L,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0.0F,
                0,
                0.0
        );
        place.setWidgetId(id);
        return id;
    }
}
