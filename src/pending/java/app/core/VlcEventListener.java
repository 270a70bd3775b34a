/*
 * Serves four callback roles from one class; each role reads the two untyped operands and the long
 * amount differently. As a database function, it adds amount to the dropped-event count for a log
 * source and reason, inserting a row when none exists. As a guarded block, it sets a transport's
 * next call time to now plus amount inside a store transaction. As a listener-set event, it
 * forwards its values and the listener to the analytics collector. As a VLC event listener, it
 * reacts to player events for its target. The interface method a caller invokes decides the role,
 * so the operands must suit that role.
 */
package app.core;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

import org.videolan.libvlc.MediaPlayer;

public final class VlcEventListener implements ListenerSet.Event, MediaPlayer.EventListener, DatabaseFunction, GuardedBlock {

    public final Object first;
    public final Object second;
    /**
     * Depending on the role, this is a count to add, an offset added to the clock time, a value
     * forwarded to the collector, or an audio delay in microseconds for the player.
     */
    public final long amount;

    public VlcEventListener(Object first, long amount, Object second) {
        this.first = first;
        this.second = second;
        this.amount = amount;
    }

    @Override
    public Object apply(Object o) {
        SQLiteDatabase database = (SQLiteDatabase) o;
        DropReason reason = (DropReason) this.second;
        String logSource = (String) this.first;
        String reasonCode = Integer.toString(reason.code);
        // The existence check chooses between inserting and incrementing. For an existing row with
        // count 5 and amount 3, the update leaves 8.
        boolean exists = (Boolean) EventStore.withCursor(database.rawQuery("SELECT 1 FROM log_event_dropped WHERE log_source = ? AND reason = ?",
                new String[]{logSource, reasonCode}), new CursorHandler(19));
        long droppedCount = this.amount;
        if (!exists) {
            ContentValues values = new ContentValues();
            values.put("log_source", logSource);
            values.put("reason", Integer.valueOf(reason.code));
            values.put("events_dropped_count", Long.valueOf(droppedCount));
            database.insert("log_event_dropped", null, values);
        } else {
            // Only the numeric amount is concatenated into the SQL; the source and the reason are
            // bound as arguments.
            database.execSQL("UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + " + droppedCount
                    + " WHERE log_source = ? AND reason = ?", new String[]{logSource, Integer.toString(reason.code)});
        }
        return null;
    }

    @Override
    public Object execute() {
        UploadScheduler scheduler = (UploadScheduler) this.first;
        // For example, a clock time of 10000 and an amount of 500 store a next call time of 10500.
        long nextCallTime = scheduler.clock.getTime() + amount;
        EventStore eventStore = (EventStore) scheduler.eventStore;
        eventStore.runInTransaction(new NextCallTimeUpdate(nextCallTime, (TransportDescriptor) second));
        return null;
    }

    @Override
    public void invoke(Object o) {
        AnalyticsListener listener = (AnalyticsListener) o;
        DefaultAnalyticsCollector.ch((AnalyticsListener.EventTime) first, second, amount, listener);
    }

    @Override
    public void onEvent(MediaPlayer.Event event) {
        VlcTarget vlcTarget = (VlcTarget) this.first;
        MediaPlayer mediaPlayer = (MediaPlayer) this.second;
        // Events from a player that is no longer the active one are ignored
        if (vlcTarget.mediaPlayer != mediaPlayer) {
            return;
        }
        // The vout count is recorded before the lifecycle check, so the tracker is updated even
        // while the target is inactive. A negative count is stored as 0, and only when the tracker
        // belongs to this player.
        if (event.type == MediaPlayer.Event.Vout && mediaPlayer != null) {
            int voutCount = event.getVoutCount();
            VoutTracker voutTracker = vlcTarget.voutTracker;
            if (voutTracker.player == mediaPlayer) {
                voutTracker.voutCount = voutCount < 0 ? 0 : voutCount;
            }
        }
        if (!vlcTarget.lifecycle.isActive()) {
            return;
        }
        ValueFunction logger = vlcTarget.logger;
        Handler mainHandler = vlcTarget.mainHandler;
        switch (event.type) {
            case MediaPlayer.Event.Buffering:
                logger.invoke("VLC buffering");
                break;
            case MediaPlayer.Event.Playing:
                long delayUs = this.amount;
                // A zero delay skips setAudioDelay. A nonzero delay is applied and logged along
                // with whether it took effect.
                if (delayUs != 0L) {
                    boolean applied = mediaPlayer != null && mediaPlayer.setAudioDelay(delayUs);
                    logger.invoke("[LiveAudioSync] VLC delayUs=" + delayUs + " applied=" + applied);
                }
                logger.invoke("VLC playing: " + vlcTarget.mediaTitle);
                vlcTarget.clearStallCheck(mediaPlayer);
                // Once playback starts, the requested deinterlace flags are recorded as applied,
                // which is the state the fallback chain reads.
                vlcTarget.altDeinterlaceApplied = vlcTarget.altDeinterlace;
                vlcTarget.yadifDisabledApplied = vlcTarget.yadifDisabled;
                vlcTarget.updateVoutSize(vlcTarget.mediaPlayer);
                vlcTarget.readTrackInfo(vlcTarget.mediaPlayer);
                MediaPlayer activePlayer = vlcTarget.mediaPlayer;
                if (activePlayer != null) {
                    // Any earlier watchdog is removed before a new one is posted 650 ms later, so
                    // this path leaves only one watchdog pending.
                    VlcFallbackWatchdog previous = vlcTarget.fallbackWatchdog;
                    if (previous != null) {
                        mainHandler.removeCallbacks(previous);
                    }
                    vlcTarget.fallbackWatchdog = new VlcFallbackWatchdog(vlcTarget.sessionId, vlcTarget, activePlayer, 1);
                    mainHandler.postDelayed(vlcTarget.fallbackWatchdog, 650L);
                }
                break;
            case MediaPlayer.Event.EncounteredError:
                logger.invoke("VLC playback error");
                // On error, a watchdog for this player and session is posted to the main handler
                // at once.
                mainHandler.post(new VlcFallbackWatchdog(vlcTarget.sessionId, vlcTarget, mediaPlayer, 0));
                break;
            case MediaPlayer.Event.Vout:
                if (mediaPlayer != null) {
                    // A new video output clears the stall check and refreshes the track info and
                    // the output size for this player.
                    vlcTarget.clearStallCheck(mediaPlayer);
                    vlcTarget.readTrackInfo(mediaPlayer);
                    vlcTarget.updateVoutSize(mediaPlayer);
                }
                break;
            case MediaPlayer.Event.ESSelected:
                vlcTarget.readTrackInfo(mediaPlayer);
                break;
        }
    }
}
