/*
 * Turns the cursor's first row into a time window that starts at column 0 and ends at the stored
 * end.
 */
package app.events.store;

import android.database.Cursor;

public final class SequenceRowMapper implements EventStore.Function {

    public final long end;

    public SequenceRowMapper(long end) {
        this.end = end;
    }

    @Override
    public final Object apply(Object obj) {
        Cursor cursor = (Cursor) obj;
        cursor.moveToNext();
        return new metrics.TimeWindow(cursor.getLong(0), this.end);
    }
}
