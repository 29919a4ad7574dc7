// Stand-in for ObjectBox's BoxStore (native core not served for Arm Linux): boxes kept in memory, one lock for transactions.
package io.objectbox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BoxStore {
    private final Map<Class<?>, EntityInfo<?>> infos = new HashMap<>();
    private final Map<Class<?>, Box<?>> boxes = new HashMap<>();
    private final Map<Class<?>, List<Runnable>> observers = new HashMap<>();
    private final Set<Class<?>> changedInTx = new LinkedHashSet<>();
    private int txDepth;

    public BoxStore(boxdb.StoreBuilder builder) {
        for (EntityInfo<?> info : builder.entities) infos.put(info.getEntityClass(), info);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Box<T> boxFor(Class<T> entityClass) {
        Box<T> box = (Box<T>) boxes.get(entityClass);
        if (box == null) {
            EntityInfo<T> info = (EntityInfo<T>) infos.get(entityClass);
            if (info == null) throw new IllegalArgumentException(entityClass + " is not a known entity");
            box = new Box<>(this, info);
            boxes.put(entityClass, box);
        }
        return box;
    }

    /** Runs the body under the store's lock; observers hear of its changes once it ends. */
    public void runInTx(Runnable body) {
        List<Runnable> toNotify;
        synchronized (this) {
            txDepth++;
            // A body that throws leaves its earlier puts and removals in place, where ObjectBox
            // aborts the transaction and discards them.
            try {
                body.run();
            } finally {
                txDepth--;
            }
            if (txDepth > 0) return;
            toNotify = collectObservers(changedInTx);
            changedInTx.clear();
        }
        // Observers run right here on the calling thread, where ObjectBox by default notifies its
        // observers on a background thread.
        for (Runnable observer : toNotify) observer.run();
    }

    void changed(Class<?> entityClass) {
        List<Runnable> toNotify;
        synchronized (this) {
            if (txDepth > 0) {
                changedInTx.add(entityClass);
                return;
            }
            toNotify = collectObservers(java.util.Collections.singleton(entityClass));
        }
        for (Runnable observer : toNotify) observer.run();
    }

    private List<Runnable> collectObservers(Set<Class<?>> classes) {
        List<Runnable> result = new ArrayList<>();
        for (Class<?> c : classes) {
            List<Runnable> list = observers.get(c);
            if (list != null) result.addAll(list);
        }
        return result;
    }

    public synchronized void subscribe(Class<?> entityClass, Runnable observer) {
        observers.computeIfAbsent(entityClass, c -> new ArrayList<>()).add(observer);
    }

    public synchronized void unsubscribe(Class<?> entityClass, Runnable observer) {
        List<Runnable> list = observers.get(entityClass);
        if (list != null) list.remove(observer);
    }
}
