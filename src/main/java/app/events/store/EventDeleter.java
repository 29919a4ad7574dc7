/*
 * Deletes events whose timestamp is older than the cutoff. Before deleting, it passes
 * per-transport counts of those rows to a store callback, and it returns the number of rows
 * removed.
 */
package app.events.store;

import android.database.sqlite.SQLiteDatabase;

public final class EventDeleter implements EventStore.Function {

    public final EventStore store;

    public final long cutoff;

    public EventDeleter(EventStore store, long cutoff) {
        this.store = store;
        this.cutoff = cutoff;
    }

    @Override
    public final Object apply(Object obj) {
        SQLiteDatabase database = (SQLiteDatabase) obj;
        EventStore store = this.store;
        store.getClass();
        // The count and the delete share one bound, so with cutoff 1000 both match only timestamps
        // below 1000.
        String[] args = {String.valueOf(this.cutoff)};
        // Counts the expiring events per transport before they are removed.
        EventStore.useCursor(database.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", args), new scheduling.StoreCallback(store, 1));
        return Integer.valueOf(database.delete("events", "timestamp_ms < ?", args));
    }
}
