// Stand-in for ObjectBox's Query: re-evaluated over the Box's current entities on each call.
package io.objectbox.query;

import io.objectbox.Box;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public class Query<T> implements Closeable {
    private final Box<T> box;
    private final List<Predicate<T>> conditions;
    private final Comparator<T> order;

    Query(Box<T> box, List<Predicate<T>> conditions, Comparator<T> order) {
        this.box = box;
        this.conditions = conditions;
        this.order = order;
    }

    public Box<T> getBox() {
        return box;
    }

    public List<T> find() {
        List<T> result = new ArrayList<>();
        for (T entity : box.getAll()) {
            boolean matches = true;
            for (Predicate<T> condition : conditions) matches &= condition.test(entity);
            if (matches) result.add(entity);
        }
        if (order != null) result.sort(order);
        return result;
    }

    public T findFirst() {
        List<T> result = find();
        return result.isEmpty() ? null : result.get(0);
    }

    public long[] findIds() {
        List<T> result = find();
        long[] ids = new long[result.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = box.getEntityInfo().getIdGetter().getId(result.get(i));
        return ids;
    }

    public long count() {
        return find().size();
    }

    public long remove() {
        List<T> result = find();
        box.getStore().runInTx(() -> {
            for (T entity : result) box.remove(entity);
        });
        return result.size();
    }

    /**
     * Closing frees nothing here, while ObjectBox's close releases the native query.
     */
    @Override
    public void close() {
    }
}
