/*
 * Plays two unrelated roles through three untyped fields whose types depend on the method called.
 * As a store function it writes one event: it refuses when the database is at its size limit,
 * finds or inserts the transport context, inserts the event row, splits large payloads into chunk
 * rows and stores each metadata pair. As a success listener it turns a string result into a typed
 * report message and sends it. The caller must fill the fields with the types the chosen method
 * casts them to.
 */
package app.events.store;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.google.android.gms.tasks.OnSuccessListener;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class EventWriter implements EventStore.Function, OnSuccessListener {

    /**
     * Holds the event store for apply, or the report builder for onSuccess.
     */
    public final Object first;

    /**
     * Holds the event for apply, or the record for onSuccess.
     */
    public final Object second;

    /**
     * Holds the transport context for apply, or the report kind for onSuccess.
     */
    public final Object third;

    public EventWriter(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object apply(Object obj) {
        EventStore store = (EventStore) this.first;
        transport.Event event = (transport.Event) this.second;
        transport.TransportContext context = (transport.TransportContext) this.third;
        SQLiteDatabase database = (SQLiteDatabase) obj;
        // The database size is the page count times the page size; for example, 1000 pages of 4096
        // bytes give 4,096,000 bytes.
        long simpleQueryForLong = store.getDatabase().compileStatement("PRAGMA page_count").simpleQueryForLong() * store.getDatabase().compileStatement("PRAGMA page_size").simpleQueryForLong();
        if (simpleQueryForLong >= store.config.maxStorageSizeBytes()) {
            store.recordDropped(1L, metrics.DroppedEvent.Reason.CACHE_FULL, event.getTransportName());
            // -1 tells the caller that the event was dropped as cache full, and no row is written.
            return -1L;
        }
        // Reuses an existing context row, so events for the same context share one context_id; a
        // new row starts next_request_ms at 0 and stores extras only when they are present.
        Long existingId = EventStore.findContextId(database, context);
        long longValue;
        if (existingId != null) {
            longValue = existingId.longValue();
        } else {
            ContentValues contentValues = new ContentValues();
            contentValues.put("backend_name", context.getBackendName());
            contentValues.put("priority", Integer.valueOf(encoding.PriorityMapping.toValue(context.getPriority())));
            contentValues.put("next_request_ms", (Integer) 0);
            if (context.getExtras() != null) {
                contentValues.put("extras", Base64.encodeToString(context.getExtras(), 0));
            }
            // The row id returned by the insert becomes the context_id of the event.
            longValue = database.insert("transport_contexts", null, contentValues);
        }
        EventStoreConfig config = store.config;
        int maxInline = config.maxInlinePayloadSize();
        byte[] bytes = event.getPayload().bytes;
        // A payload exactly at the limit is still stored inline.
        boolean inline = bytes.length <= maxInline;
        ContentValues contentValues2 = new ContentValues();
        contentValues2.put("context_id", Long.valueOf(longValue));
        contentValues2.put("transport_name", event.getTransportName());
        contentValues2.put("timestamp_ms", Long.valueOf(event.getTimestampMillis()));
        contentValues2.put("uptime_ms", Long.valueOf(event.getUptimeMillis()));
        contentValues2.put("payload_encoding", event.getPayload().encoding.name);
        contentValues2.put("code", event.getCode());
        contentValues2.put("num_attempts", (Integer) 0);
        contentValues2.put("inline", Boolean.valueOf(inline));
        // Events that are not inline keep an empty payload column; their bytes live only in
        // event_payloads.
        contentValues2.put("payload", inline ? bytes : new byte[0]);
        long insert = database.insert("events", null, contentValues2);
        // Payloads above the inline limit are split into numbered event_payloads rows.
        if (!inline) {
            // With a limit of 100 and a 250-byte payload, ceil gives 3 chunks, bytes 0-99, 100-199
            // and 200-249, numbered 1 to 3.
            int ceil = (int) Math.ceil((double) bytes.length / maxInline);
            for (int i = 1; i <= ceil; i++) {
                byte[] copyOfRange = Arrays.copyOfRange(bytes, (i - 1) * maxInline, Math.min(i * maxInline, bytes.length));
                ContentValues contentValues3 = new ContentValues();
                contentValues3.put("event_id", Long.valueOf(insert));
                contentValues3.put("sequence_num", Integer.valueOf(i));
                contentValues3.put("bytes", copyOfRange);
                database.insert("event_payloads", null, contentValues3);
            }
        }
        // Each metadata entry becomes one row keyed by the new event id.
        for (Map.Entry entry : Collections.unmodifiableMap(event.getMetadata()).entrySet()) {
            ContentValues contentValues4 = new ContentValues();
            contentValues4.put("event_id", Long.valueOf(insert));
            contentValues4.put("name", (String) entry.getKey());
            contentValues4.put("value", (String) entry.getValue());
            database.insert("event_metadata", null, contentValues4);
        }
        return Long.valueOf(insert);
    }

    @Override
    public final void onSuccess(Object obj) {
        // Here the fields hold the report builder, the record and the report kind.
        reporting.ReportBuilder reporter = (reporting.ReportBuilder) this.first;
        records.Record record = (records.Record) this.second;
        proto.Report.Kind kind = (proto.Report.Kind) this.third;
        String str = (String) obj;
        HashMap map = reporting.ReportBuilder.typesByKind;
        reporter.getClass();
        // The message type comes from the static kind-to-type map; a kind that is not in the map
        // gives null.
        proto.ReportType type = (proto.ReportType) reporting.ReportBuilder.typesByKind.get(kind);
        com.google.protobuf.v_2.a_2 builder = reporter.newMessage(record, str);
        builder.t();
        proto.Envelope.setType((proto.Envelope) builder.k, type);
        ((PayloadSender) reporter.sender).send(((proto.Envelope) builder.r()).o());
    }
}
