package pl.obsalix.backend.store.widgets;

import nc.c_2;
import nc.f_2;

/**
 * Properties for entity "DWidgetData".
 */
public final class DWidgetDataEntityInfo implements c_2<DWidgetData> {

    public final static DWidgetDataCursor.Factory cursorFactory = new DWidgetDataCursor.Factory();
    public final static IdGetter idGetter = new IdGetter();

    /**
     * Declared before dataProperty so the property receives a non-null instance.
     */
    public final static DWidgetDataEntityInfo instance = new DWidgetDataEntityInfo();

    /**
     * Index 1, matching its position in properties after widgetId.
     */
    public final static f_2<DWidgetData> dataProperty = new f_2<>(instance, 1, 2, String.class, "data");

    @SuppressWarnings("unchecked")
    public final static f_2<DWidgetData>[] properties = new f_2[]{
            new f_2<>(instance, long.class, "widgetId", "widgetId"),
            dataProperty
    };

    @Override
    public Class<DWidgetData> l() {
        return DWidgetData.class;
    }

    @Override
    public int p() {
        return 10;
    }

    @Override
    public String n() {
        return "DWidgetData";
    }

    @Override
    public f_2<DWidgetData>[] k() {
        return properties;
    }

    @Override
    public qc.a_2<DWidgetData> o() {
        return cursorFactory;
    }

    @Override
    public qc.b_2<DWidgetData> f() {
        return idGetter;
    }

    /**
     * Reads widgetId, the same value the cursor's a() returns for an entity.
     */
    public static final class IdGetter implements qc.b_2 {
        @Override
        public long a(Object object) {
            return ((DWidgetData) object).getWidgetId();
        }
    }
}
