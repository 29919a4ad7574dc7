/*
 * Static metadata describing DIndicatorLevelConfig to ObjectBox: entity id 1, five properties with
 * dbId as the key, an id getter and the factory for DIndicatorLevelConfigCursor. The level
 * property is stored as an int and mapped to IndicatorLevel through IndicatorLevelConverter. This
 * matches the conversion the cursor performs on put.
 */
package pl.obsalix.backend.store.indicator;

import indicator.IndicatorLevel;
import io.objectbox.EntityInfo;
import io.objectbox.Property;

/**
 * Entity info of {@link DIndicatorLevelConfig}.
 */
public final class DIndicatorLevelConfigInfo implements EntityInfo<DIndicatorLevelConfig> {

    // Cursor factory.
    public static final DIndicatorLevelConfigCursor.CursorFactory cursorFactory = new DIndicatorLevelConfigCursor.CursorFactory();

    // ID getter.
    public static final IdGetter idGetter = new IdGetter();

    // Entity info.
    public static final DIndicatorLevelConfigInfo instance = new DIndicatorLevelConfigInfo();

    // Properties.
    public static final Property<DIndicatorLevelConfig> indicatorId = new Property<DIndicatorLevelConfig>(instance, 1, 2, long.class, "indicatorId");
    /**
     * Declared as int.class together with IndicatorLevelConverter and IndicatorLevel, so the
     * column holds ints while the entity field stays the enum. The cursor's convertToDatabaseValue
     * call must produce that same int form.
     */
    public static final Property<DIndicatorLevelConfig> level = new Property<DIndicatorLevelConfig>(instance, 2, 3, int.class, "level", false, "level", IndicatorLevelConverter.class, IndicatorLevel.class);
    public static final Property<DIndicatorLevelConfig> msg = new Property<DIndicatorLevelConfig>(instance, 3, 4, String.class, "msg");
    public static final Property<DIndicatorLevelConfig> description = new Property<DIndicatorLevelConfig>(instance, 4, 5, String.class, "description");
    /**
     * The key property dbId comes first. All these entries take instance, so they are declared
     * after it and see a non-null value during static initialization.
     */
    public static final Property<DIndicatorLevelConfig>[] allProperties = new Property[]{
            new Property<DIndicatorLevelConfig>(instance, 0, 1, long.class, "dbId", true, "dbId"), indicatorId, level, msg, description};

    @Override
    public io.objectbox.internal.IdGetter<DIndicatorLevelConfig> getIdGetter() {
        return idGetter;
    }

    @Override
    public Property<DIndicatorLevelConfig>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public Class<DIndicatorLevelConfig> getEntityClass() {
        return DIndicatorLevelConfig.class;
    }

    @Override
    public String getEntityName() {
        return "DIndicatorLevelConfig";
    }

    @Override
    public io.objectbox.internal.CursorFactory<DIndicatorLevelConfig> getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public int getEntityId() {
        return 1;
    }

    /**
     * Id getter.
     */
    public static final class IdGetter implements io.objectbox.internal.IdGetter {
        @Override
        public long getId(final Object object) {
            // Throws ClassCastException for any object that is not a DIndicatorLevelConfig.
            return ((DIndicatorLevelConfig) object).getDbId();
        }
    }

}
