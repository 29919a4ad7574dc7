// Stand-in for ObjectBox's PropertyConverter: maps an entity property to its stored value.
package io.objectbox.converter;

public interface PropertyConverter<P, D> {
    P convertToEntityProperty(D databaseValue);

    D convertToDatabaseValue(P entityProperty);
}
