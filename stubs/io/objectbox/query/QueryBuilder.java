// Stand-in for ObjectBox's QueryBuilder: equality conditions and an ordering over a Box's entities.
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public class QueryBuilder<T> {
    public static final int DESCENDING = 1;

    public enum StringOrder { CASE_INSENSITIVE, CASE_SENSITIVE }

    private final Box<T> box;
    private final List<Predicate<T>> conditions = new ArrayList<>();
    private Comparator<T> order;

    public QueryBuilder(Box<T> box) {
        this.box = box;
    }

    public QueryBuilder<T> equal(Property<T> property, long value) {
        conditions.add(e -> {
            Object v = property.valueOf(e);
            if (v instanceof Boolean) return ((Boolean) v ? 1 : 0) == value;
            return v instanceof Number && ((Number) v).longValue() == value;
        });
        return this;
    }

    public QueryBuilder<T> equal(Property<T> property, String value, StringOrder stringOrder) {
        conditions.add(e -> {
            Object v = property.valueOf(e);
            return v instanceof String && (stringOrder == StringOrder.CASE_SENSITIVE
                    ? v.equals(value) : ((String) v).equalsIgnoreCase(value));
        });
        return this;
    }

    public QueryBuilder<T> order(Property<T> property) {
        return order(property, 0);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public QueryBuilder<T> order(Property<T> property, int flags) {
        Comparator<T> next = Comparator.comparing(e -> (Comparable) property.valueOf(e),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        if ((flags & DESCENDING) != 0) next = next.reversed();
        order = order == null ? next : order.thenComparing(next);
        return this;
    }

    /**
     * The builder stays usable after build here, unlike ObjectBox, which closes it.
     */
    public Query<T> build() {
        return new Query<>(box, new ArrayList<>(conditions), order);
    }
}
