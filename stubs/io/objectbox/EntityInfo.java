// Stand-in for ObjectBox's EntityInfo: what the generated Info classes tell the store about an entity.
package io.objectbox;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public interface EntityInfo<T> {
    String getEntityName();

    Class<T> getEntityClass();

    int getEntityId();

    Property<T>[] getAllProperties();

    IdGetter<T> getIdGetter();

    CursorFactory<T> getCursorFactory();
}
