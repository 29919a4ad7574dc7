package pl.obsalix.backend.store.widgets;

import nc.c_2;
import nc.f_2;

/**
 * Properties for entity "DWidgetConfiguration".
 */
public final class DWidgetConfigurationEntityInfo implements c_2<DWidgetConfiguration> {

  /**
   * Static fields initialize in declaration order. The cursor factory and id getter exist before
   * instance, and instance exists before the properties that take it.
   */
  public final static DWidgetConfigurationCursor.Factory cursorFactory = new DWidgetConfigurationCursor.Factory();
  public final static IdGetter idGetter = new IdGetter();

  public final static DWidgetConfigurationEntityInfo instance = new DWidgetConfigurationEntityInfo();

  /**
   * The first number is the property's position in properties: widgetTypeProperty is 1,
   * alphaProperty is 6.
   */
  public final static f_2<DWidgetConfiguration> widgetTypeProperty = new f_2<>(instance, 1, 2, int.class, "widgetType");
  /**
   * The property name is "widgetCurrentLayoutType", not widgetLayoutType, matching
   * getWidgetCurrentLayoutType on the entity.
   */
  public final static f_2<DWidgetConfiguration> widgetLayoutTypeProperty = new f_2<>(instance, 2, 6, int.class, "widgetCurrentLayoutType");
  public final static f_2<DWidgetConfiguration> placeIdProperty = new f_2<>(instance, 3, 3, long.class, "placeId");
  public final static f_2<DWidgetConfiguration> themeProperty = new f_2<>(instance, 4, 4, int.class, "theme");
  public final static f_2<DWidgetConfiguration> transparentOldProperty = new f_2<>(instance, 5, 5, boolean.class, "transparentOld");
  public final static f_2<DWidgetConfiguration> alphaProperty = new f_2<>(instance, 6, 7, double.class, "alpha");

  /**
   * Position 0 holds the widgetId id property, built with a different constructor. The named
   * properties follow in index order.
   */
  @SuppressWarnings("unchecked")
  public final static f_2<DWidgetConfiguration>[] properties = new f_2[]{
    new f_2<>(instance, long.class, "widgetId", "widgetId"),
    widgetTypeProperty,
    widgetLayoutTypeProperty,
    placeIdProperty,
    themeProperty,
    transparentOldProperty,
    alphaProperty
  };

    @Override
    public Class<DWidgetConfiguration> l() {
        return DWidgetConfiguration.class;
    }

    @Override
    public int p() {
        return 8;
    }

    @Override
    public String n() {
        return "DWidgetConfiguration";
    }

    @Override
    public f_2<DWidgetConfiguration>[] k() {
        return properties;
    }

    @Override
    public qc.a_2<DWidgetConfiguration> o() {
        return cursorFactory;
    }

    @Override
    public qc.b_2<DWidgetConfiguration> f() {
        return idGetter;
    }

    /**
     * Reads widgetId, the same value the cursor's a() returns for an entity.
     */
    public static final class IdGetter implements qc.b_2 {
      @Override
      public long a(Object object) {
        return ((DWidgetConfiguration) object).getWidgetId();
      }
    }
}
