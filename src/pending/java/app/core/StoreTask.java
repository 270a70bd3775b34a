/*
 * Performs the storage work of an SQLite event store and a media event callback, choosing what to
 * do by opType and by the constructor used; fields are typed Object and cast to what each path
 * needs. apply with op 2 reads event rows from a cursor into PersistedEvent objects, with op 3
 * inserts one LogEvent together with its context, payload chunks and metadata, and with any other
 * op turns drop counts into EventStoreMetrics. execute stores an event by running an op-3 task
 * inside EventDatabase.runInTransaction and then schedules the target. accept forwards a load
 * event to a MediaSourceEventListener.
 */
package app.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Base64;
import android.util.Log;

import androidx.media3.common.util.Consumer;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.MediaSourceEventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StoreTask implements Executable, Consumer, StoreFunction {
  /**
   * Selects the apply branch: 2 loads events, 3 inserts one event, and any other value builds
   * metrics.
   */
  public final int opType;
  public final Object target;
  public final Object context;
  public final Object store;

  public StoreTask(EventDatabase store, Object target, ChannelTarget context, int i) {
    this.opType = i;
    this.store = store;
    this.target = target;
    this.context = context;
  }

  @Override
  public void accept(Object obj) {
    // For this path store must be an EventDispatcher, context a MediaPeriodId and target a
    // MediaLoadData; obj is the listener to notify.
    MediaSourceEventListener.EventDispatcher.ac((MediaSourceEventListener.EventDispatcher) this.store,
        (MediaSource.MediaPeriodId) this.context,
        ((MediaLoadData) this.target),
        (MediaSourceEventListener) obj);
  }

  @Override
  public Object apply(Object obj) {
    EventDropReason eventDropReason;
    int i = 0;
    switch (this.opType) {
      case 2:
        Cursor cursor = (Cursor) obj;
        List<PersistedEvent> list = (List) this.target;
        EventDatabase eventDatabase = (EventDatabase) this.store;
        eventDatabase.getClass();
        // Columns per row: 0 event id, 1 transport name, 2 timestamp, 3 uptime, 4 encoding name, 5
        // inline payload, 6 code, 7 inline flag.
        while (cursor.moveToNext()) {
          long j = cursor.getLong(i);
          int i2 = cursor.getInt(7);
          ContextRecordBuilder contextRecordBuilder = new ContextRecordBuilder();
          contextRecordBuilder.metadata = new HashMap();
          String string = cursor.getString(1);
          // A null transport name stops the whole load; events added before it stay in the list.
          if (string == null) {
            throw new NullPointerException("Null transportName");
          }
          contextRecordBuilder.transportName = string;
          contextRecordBuilder.timestamp = cursor.getLong(2);
          contextRecordBuilder.uptime = cursor.getLong(3);
          // A nonzero inline flag means the whole payload sits in column 5; otherwise it is
          // rebuilt from event_payloads.
          if (i2 != 0) {
            String string2 = cursor.getString(4);
            // A null encoding name falls back to EventDatabase.defaultEncoding.
            Encoding encoding = string2 == null ? EventDatabase.defaultEncoding : new Encoding(string2);
            byte[] blob = cursor.getBlob(5);
            contextRecordBuilder.payload = new EncodedPayload(encoding, blob);
          } else {
            String string3 = cursor.getString(4);
            Encoding encoding2 = string3 == null ? EventDatabase.defaultEncoding : new Encoding(string3);
            // Payloads that are not inline are stored in chunks, ordered by sequence number.
            Cursor query = eventDatabase.getDatabase().query(
              "event_payloads",
              new String[]{"bytes"},
              "event_id = ?",
              new String[]{String.valueOf(j)},
              null,
              null,
              "sequence_num");
            byte[] bArr;
            try {
              ArrayList arrayList = new ArrayList();
              // The first pass sums chunk lengths so one array is allocated; chunks of 4, 4 and 2
              // bytes give a 10-byte payload copied at offsets 0, 4 and 8. With no chunks the
              // payload is empty.
              int i3 = 0;
              while (query.moveToNext()) {
                byte[] blob2 = query.getBlob(0);
                arrayList.add(blob2);
                i3 += blob2.length;
              }
              byte[] bArr2 = new byte[i3];
              int i4 = 0;
              for (int i5 = 0; i5 < arrayList.size(); i5++) {
                byte[] bArr3 = (byte[]) arrayList.get(i5);
                System.arraycopy(bArr3, 0, bArr2, i4, bArr3.length);
                i4 += bArr3.length;
              }
              bArr = bArr2;
            } finally {
              // Closed in finally so the chunk cursor is released even if reading fails.
              query.close();
            }
            contextRecordBuilder.payload = new EncodedPayload(encoding2, bArr);
          }
          // A null code column leaves code unset on the builder.
          if (!cursor.isNull(6)) {
            contextRecordBuilder.code = Integer.valueOf(cursor.getInt(6));
          }
          PersistedEvent persistedEvent = new PersistedEvent(j, (ChannelTarget) this.context, contextRecordBuilder.build());
          list.add(persistedEvent);
          i = 0;
        }
        return null;
      case 3:
        SQLiteDatabase sQLiteDatabase = (SQLiteDatabase) obj;
        LogEvent logEvent = (LogEvent) this.target;
        ChannelTarget channelTarget = (ChannelTarget) this.context;
        EventDatabase eventDatabase2 = (EventDatabase) this.store;
        Long l = null;
        // Database size in bytes is page_count times page_size, e.g. 100 pages of 4096 bytes make
        // 409600.
        long simpleQueryForLong = queryPragma(eventDatabase2.getDatabase(), "PRAGMA page_count") *
            queryPragma(eventDatabase2.getDatabase(), "PRAGMA page_size");
        StoreConfig storeConfig = eventDatabase2.config;
        long j2 = storeConfig.maxDbSize;
        // At or above maxDbSize nothing is written: one CACHE_FULL drop is recorded for the
        // transport and -1 is returned.
        if (simpleQueryForLong >= j2) {
          eventDatabase2.recordDrop(1L, EventDropReason.CACHE_FULL, logEvent.transportName);
          l = -1L;
        } else {
          // Reuses the stored context row, or inserts one with the mapped priority,
          // next_request_ms 0 and Base64 extras only when extras exist.
          Long findContextId = EventDatabase.findContextId(sQLiteDatabase, channelTarget);
          long j3 = 0;
          if (findContextId != null) {
            j3 = findContextId.longValue();
          } else {
            ContentValues contentValues2 = new ContentValues();
            contentValues2.put("backend_name", channelTarget.backendName);
            contentValues2.put("priority", Integer.valueOf(PriorityMapping.toValue(channelTarget.priority)));
            contentValues2.put("next_request_ms", (Integer) 0);
            if (channelTarget.extras != null) {
              contentValues2.put("extras", Base64.encodeToString(channelTarget.extras, 0));
            }
            j3 = sQLiteDatabase.insert("transport_contexts", null, contentValues2);
          }
          EncodedPayload encodedPayload = logEvent.payload;
          // Payloads up to maxInlineSize bytes go into the events row; larger ones leave an empty
          // payload there and go to event_payloads.
          boolean z = encodedPayload.bytes.length <= storeConfig.maxInlineSize;
          ContentValues contentValues3 = new ContentValues();
          contentValues3.put("context_id", Long.valueOf(j3));
          contentValues3.put("transport_name", logEvent.transportName);
          contentValues3.put("timestamp_ms", Long.valueOf(logEvent.timestamp));
          contentValues3.put("uptime_ms", Long.valueOf(logEvent.uptime));
          contentValues3.put("payload_encoding", logEvent.payload.encoding.name);
          contentValues3.put("code", logEvent.code);
          contentValues3.put("num_attempts", (Integer) 0);
          contentValues3.put("inline", Boolean.valueOf(z));
          contentValues3.put("payload", z ? logEvent.payload.bytes : new byte[0]);
          long insert = sQLiteDatabase.insert("events", null, contentValues3);
          // Payloads larger than the inline limit are split into chunks of at most maxInlineSize bytes.
          if (!z) {
            // Chunk count rounds up: 10 bytes with maxInlineSize 4 gives 3 chunks, [0,4), [4,8)
            // and [8,10), with sequence numbers 1, 2 and 3, the order the loading branch reads
            // them back in.
            int ceil = (int) Math.ceil(((double) encodedPayload.bytes.length) / ((double) storeConfig.maxInlineSize));
            for (int i6 = 1; i6 <= ceil; i6++) {
              byte[] bArr4 = encodedPayload.bytes;
              int i7 = storeConfig.maxInlineSize;
              byte[] copyOfRange = Arrays.copyOfRange(bArr4, (i6 - 1) * i7, Math.min(i6 * i7, bArr4.length));
              ContentValues contentValues4 = new ContentValues();
              contentValues4.put("event_id", Long.valueOf(insert));
              contentValues4.put("sequence_num", Integer.valueOf(i6));
              contentValues4.put("bytes", copyOfRange);
              sQLiteDatabase.insert("event_payloads", null, contentValues4);
            }
          }
          // One event_metadata row per metadata entry, keyed by the new event id.
          for (Object object : Collections.unmodifiableMap(((LogEvent) this.target).metadata).entrySet()) {
            Map.Entry entry = (Map.Entry) object;
            ContentValues contentValues5 = new ContentValues();
            contentValues5.put("event_id", Long.valueOf(insert));
            contentValues5.put("name", (String) entry.getKey());
            contentValues5.put("value", (String) entry.getValue());
            sQLiteDatabase.insert("event_metadata", null, contentValues5);
          }
          l = Long.valueOf(insert);
        }
        return l;
      default:
        // Each row holds a log source name in column 0, a drop reason code in column 1 and a count
        // in column 2.
        Cursor cursor2 = (Cursor) obj;
        Map map = (Map) this.context;
        MediaStateManager mediaStateManager = (MediaStateManager) this.target;
        EventDatabase eventDatabase3 = (EventDatabase) this.store;
        eventDatabase3.getClass();
        while (cursor2.moveToNext()) {
          String string4 = cursor2.getString(0);
          int i8 = cursor2.getInt(1);
          // Codes 0 to 6 map to fixed reasons; any other code is logged and counted as
          // REASON_UNKNOWN.
          switch (i8) {
            case 0:
              eventDropReason = EventDropReason.REASON_UNKNOWN;
              break;
            case 1:
              eventDropReason = EventDropReason.MESSAGE_TOO_OLD;
              break;
            case 2:
              eventDropReason = EventDropReason.CACHE_FULL;
              break;
            case 3:
              eventDropReason = EventDropReason.PAYLOAD_TOO_BIG;
              break;
            case 4:
              eventDropReason = EventDropReason.MAX_RETRIES_REACHED;
              break;
            case 5:
              eventDropReason = EventDropReason.INVALID_PAYLOD;
              break;
            case 6:
              eventDropReason = EventDropReason.SERVER_ERROR;
              break;
            default:
              LogUtil.log("SQLiteEventStore",
                  "%n is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN", i8);
              eventDropReason = EventDropReason.REASON_UNKNOWN;
              break;
          }
          long j4 = cursor2.getLong(2);
          // Groups entries by column 0 and keeps cursor order within each group.
          if (!map.containsKey(string4)) {
            map.put(string4, new ArrayList());
          }
          List<EventDropEntry> list2 = (List) map.get(string4);
          list2.add(new EventDropEntry(j4, eventDropReason));
        }
        // Adds one NamedList per group to mediaStateManager.context, which must be an ArrayList.
        for (Object object2 : map.entrySet()) {
          Map.Entry entry2 = (Map.Entry) object2;
          int i9 = NamedList.DEFAULT_FLAGS;
          new ArrayList();
          String str = (String) entry2.getKey();
          List unmodifiableList = Collections.unmodifiableList((List) entry2.getValue());
          NamedList namedList = new NamedList(str, unmodifiableList);
          ((ArrayList) mediaStateManager.context).add(namedList);
        }
        long now = eventDatabase3.clock.now();
        SQLiteDatabase database = eventDatabase3.getDatabase();
        // Reads last_metrics_upload_ms inside a transaction; CursorPositionMapper receives the
        // current clock time to build the TimeWindow, and endTransaction runs in finally.
        database.beginTransaction();
        TimeWindow timeWindow;
        try {
          timeWindow = (TimeWindow) EventDatabase.withCursor(
              database.rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1", new String[0]),
              new CursorPositionMapper(now));
          database.setTransactionSuccessful();
        } finally {
          database.endTransaction();
        }

        mediaStateManager.params = timeWindow;
        long simpleQueryForLong2 = queryPragma(eventDatabase3.getDatabase(), "PRAGMA page_count") * queryPragma(eventDatabase3.getDatabase(), "PRAGMA page_size");
        long j5 = StoreConfig.DEFAULT.maxDbSize;
        // Pairs the current database size with the size limit from StoreConfig.DEFAULT.
        mediaStateManager.helper = new ValueHolder3(new LongPair(simpleQueryForLong2, j5));
        mediaStateManager.state = (String) eventDatabase3.stateSupplier.get();
        // Metrics are built from the four values just stored on mediaStateManager.
        return new EventStoreMetrics((TimeWindow) mediaStateManager.params, Collections.unmodifiableList((ArrayList) mediaStateManager.context), (ValueHolder3) mediaStateManager.helper, (String) mediaStateManager.state);
    }
  }

  /**
   * Runs a statement that returns one long and closes it in finally, even if the query throws.
   */
  private static long queryPragma(SQLiteDatabase db, String sql) {
    SQLiteStatement statement = db.compileStatement(sql);
    try {
      return statement.simpleQueryForLong();
    } finally {
      statement.close();
    }
  }

  /**
   * Unlike the other constructor, this one stores its second argument in context and its third in
   * target; execute reads the fields in that layout.
   */
  public StoreTask(Object store, Object target, Object context, int i) {
    this.opType = i;
    this.store = store;
    this.context = target;
    this.target = context;
  }

  @Override
  public Object execute() {
    // For execute, store must be a PlaybackController, context a ChannelTarget and target a
    // LogEvent.
    PlaybackController playbackController = (PlaybackController) this.store;
    EventDatabase eventDatabase = (EventDatabase) playbackController.database;
    eventDatabase.getClass();
    ChannelTarget channelTarget = (ChannelTarget) this.context;
    Priority priority = channelTarget.priority;
    LogEvent logEvent = (LogEvent) this.target;
    String str = logEvent.transportName;
    if (Log.isLoggable(LogUtil.tag("SQLiteEventStore"), 3)) {
      new StringBuilder("Storing event with priority=").append(priority);
    }
    ((Long) eventDatabase.runInTransaction(new StoreTask(eventDatabase, logEvent, channelTarget, 3))).getClass();
    // Scheduling runs after the insert whether the event was stored or dropped as too large for
    // the cache.
    playbackController.scheduler.schedule(channelTarget, 1, false);
    return null;
  }
}
