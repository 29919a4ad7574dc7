// Stand-in for ObjectBox's Property: a stored field, read from the entity by name (through its converter if it has one) for queries.
package io.objectbox;

import io.objectbox.converter.PropertyConverter;

import java.lang.reflect.Field;

public class Property<ENTITY> {
    public final EntityInfo<ENTITY> entity;
    public final int ordinal;
    public final int id;
    public final Class<?> type;
    public final String name;
    public final String dbName;
    public final Class<? extends PropertyConverter> converterClass;
    public final Class<?> customType;

    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name) {
        this(entity, ordinal, id, type, name, false, name, null, null);
    }

    /**
     * isId here and isVirtual in the constructor below are dropped, while ObjectBox's Property
     * keeps both as public fields.
     */
    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name, boolean isId, String dbName) {
        this(entity, ordinal, id, type, name, isId, dbName, null, null);
    }

    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name, boolean isVirtual,
            String dbName, Class<? extends PropertyConverter> converterClass, Class<?> customType) {
        this.entity = entity;
        this.ordinal = ordinal;
        this.id = id;
        this.type = type;
        this.name = name;
        this.dbName = dbName;
        this.converterClass = converterClass;
        this.customType = customType;
    }

    /** The value as stored: the field's value, converted when the property has a converter. */
    @SuppressWarnings("unchecked")
    public Object valueOf(Object entity) {
        try {
            Object value = null;
            for (Class<?> c = entity.getClass(); c != null; c = c.getSuperclass()) {
                try {
                    Field field = c.getDeclaredField(name);
                    field.setAccessible(true);
                    value = field.get(entity);
                    break;
                } catch (NoSuchFieldException ignored) {
                    // look in the superclass
                }
            }
            if (converterClass != null) value = converterClass.getDeclaredConstructor().newInstance().convertToDatabaseValue(value);
            return value;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read " + name, e);
        }
    }
}
