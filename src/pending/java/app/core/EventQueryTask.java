/*
 * Runs one of two event-store queries for a channel, chosen by kind. Kind 0 reports whether any
 * event row exists for the channel's context. Any other kind returns the Iterable that the
 * database's runQuery produces for a QueryAction built on the same channel.
 */
package app.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class EventQueryTask implements Executable {
    public final int kind;
    public final EventRepository owner;
    public final ChannelTarget key;

    public EventQueryTask(EventRepository eventRepository, ChannelTarget channelTarget, int i) {
        this.kind = i;
        this.owner = eventRepository;
        this.key = channelTarget;
    }

    @Override
    public final Object execute() {
        switch (this.kind) {
            case 0:
                ChannelTarget channel = this.key;
                EventDatabase eventDatabase = (EventDatabase) this.owner.eventDatabase;
                SQLiteDatabase database = eventDatabase.getWritableDatabase();
                // The context lookup and the event probe share one transaction;
                // setTransactionSuccessful runs only if neither throws, so otherwise
                // endTransaction in the finally block rolls back.
                database.beginTransaction();
                Boolean found;
                try {
                    Long contextId = EventDatabase.findContextId(database, channel);
                    // A channel with no context id is answered FALSE without querying events.
                    if (contextId == null) {
                        found = Boolean.FALSE;
                    } else {
                        // LIMIT 1 stops at the first match, and moveToNext is true exactly when a
                        // row came back; the cursor is closed even if reading throws.
                        Cursor cursor = eventDatabase.getWritableDatabase().rawQuery("SELECT 1 FROM events WHERE context_id = ? LIMIT 1", new String[]{contextId.toString()});
                        try {
                            found = cursor.moveToNext();
                        } finally {
                            cursor.close();
                        }
                    }
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return found;
            default:
                EventDatabase eventDatabase2 = (EventDatabase) this.owner.eventDatabase;
                eventDatabase2.getClass();
                // The runQuery result is cast to Iterable for the caller.
                return (Iterable) eventDatabase2.runQuery(new QueryAction(19, eventDatabase2, this.key));
        }
    }
}
