/*
 * Describes the DWidgetConfiguration schema to ObjectBox through a singleton that gives the entity
 * class, name, entity id, property list, cursor factory and id getter. Each Property records an
 * index, an id, a Java type and a field name. The cursor reads those ids as its column numbers, so
 * changing an id here changes where put writes. widgetId at index 0 is the id property.
 */
package pl.obsalix.backend.store.widgets;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

/**
 * Properties for entity "DWidgetConfiguration".
 */
public final class DWidgetConfigurationEntityInfo implements EntityInfo<DWidgetConfiguration> {

  /**
   * Static fields are set in textual order, so instance exists before the Property fields below
   * that are built with it.
   */
  public final static DWidgetConfigurationCursor.Factory cursorFactory = new DWidgetConfigurationCursor.Factory();
  public final static IdGetter idGetter = new IdGetter();

  public final static DWidgetConfigurationEntityInfo instance = new DWidgetConfigurationEntityInfo();

  /**
   * The second argument is the index in properties and the third the id, and they need not match:
   * widgetType is index 1 with id 2, widgetCurrentLayoutType index 2 with id 6, alpha index 6 with
   * id 7.
   */
  public final static Property<DWidgetConfiguration> widgetTypeProperty = new Property<>(instance, 1, 2, int.class, "widgetType");
  public final static Property<DWidgetConfiguration> widgetLayoutTypeProperty = new Property<>(instance, 2, 6, int.class, "widgetCurrentLayoutType");
  public final static Property<DWidgetConfiguration> placeIdProperty = new Property<>(instance, 3, 3, long.class, "placeId");
  public final static Property<DWidgetConfiguration> themeProperty = new Property<>(instance, 4, 4, int.class, "theme");
  public final static Property<DWidgetConfiguration> transparentOldProperty = new Property<>(instance, 5, 5, boolean.class, "transparentOld");
  public final static Property<DWidgetConfiguration> alphaProperty = new Property<>(instance, 6, 7, double.class, "alpha");

  /**
   * The order follows the index arguments, 0 for widgetId and then 1 to 6; the true argument marks
   * widgetId as the id property.
   */
  @SuppressWarnings("unchecked")
  public final static Property<DWidgetConfiguration>[] properties = new Property[]{
    new Property<>(instance, 0, 1, long.class, "widgetId", true, "widgetId"),
    widgetTypeProperty,
    widgetLayoutTypeProperty,
    placeIdProperty,
    themeProperty,
    transparentOldProperty,
    alphaProperty
  };

    @Override
    public Class<DWidgetConfiguration> getEntityClass() {
        return DWidgetConfiguration.class;
    }

    @Override
    public int getEntityId() {
        // Entity id the store uses for this type; DWidgetDataEntityInfo returns 10 for its own
        // type.
        return 8;
    }

    @Override
    public String getEntityName() {
        return "DWidgetConfiguration";
    }

    @Override
    public Property<DWidgetConfiguration>[] getAllProperties() {
        return properties;
    }

    @Override
    public io.objectbox.internal.CursorFactory<DWidgetConfiguration> getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public io.objectbox.internal.IdGetter<DWidgetConfiguration> getIdGetter() {
        return idGetter;
    }

    /**
     * The raw interface accepts any Object; anything that is not a DWidgetConfiguration fails the
     * cast with ClassCastException.
     */
    public static final class IdGetter implements io.objectbox.internal.IdGetter {
      @Override
      public long getId(Object object) {
        return ((DWidgetConfiguration) object).getWidgetId();
      }
    }
}
