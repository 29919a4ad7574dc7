// Stand-in for ObjectBox's Box: the entities of one class in memory, ids assigned through the generated Cursor's put.
package io.objectbox;

import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class Box<T> {
    private static final AtomicLong HANDLES = new AtomicLong();
    private static final Map<Long, Box<?>> BY_HANDLE = new ConcurrentHashMap<>();

    private final BoxStore store;
    private final EntityInfo<T> info;
    /**
     * Entities live only in this map, keyed by id, and are gone when the process ends, whereas
     * ObjectBox keeps them in its database file.
     */
    private final TreeMap<Long, T> rows = new TreeMap<>();
    private final long handle = HANDLES.incrementAndGet();
    private long lastId;

    Box(BoxStore store, EntityInfo<T> info) {
        this.store = store;
        this.info = info;
        BY_HANDLE.put(handle, this);
    }

    /** The id a put completes with: 0 gets the next free id, any other id is kept. */
    static long assignId(long handle, long id, int flags) {
        if ((flags & 2) == 0) return id;
        Box<?> box = BY_HANDLE.get(handle);
        if (id == 0) return ++box.lastId;
        box.lastId = Math.max(box.lastId, id);
        return id;
    }

    public BoxStore getStore() {
        return store;
    }

    public EntityInfo<T> getEntityInfo() {
        return info;
    }

    public long put(T entity) {
        long id;
        synchronized (store) {
            Cursor<T> cursor = info.getCursorFactory().createCursor(new Transaction(), handle, store);
            id = cursor.put(entity);
            rows.put(id, entity);
        }
        store.changed(info.getEntityClass());
        return id;
    }

    public void put(Collection<T> entities) {
        store.runInTx(() -> {
            for (T entity : entities) put(entity);
        });
    }

    public T get(long id) {
        synchronized (store) {
            return rows.get(id);
        }
    }

    public boolean contains(long id) {
        return get(id) != null;
    }

    public List<T> getAll() {
        synchronized (store) {
            return new ArrayList<>(rows.values());
        }
    }

    public long count() {
        synchronized (store) {
            return rows.size();
        }
    }

    public boolean remove(long id) {
        boolean removed;
        synchronized (store) {
            removed = rows.remove(id) != null;
        }
        if (removed) store.changed(info.getEntityClass());
        return removed;
    }

    public void remove(T entity) {
        remove(info.getIdGetter().getId(entity));
    }

    public void removeByIds(Collection<Long> ids) {
        store.runInTx(() -> {
            for (long id : ids) remove(id);
        });
    }

    public void removeAll() {
        synchronized (store) {
            rows.clear();
        }
        store.changed(info.getEntityClass());
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this);
    }
}
