/*
 * Runnable that carries out one of several deferred MainActivity actions, chosen by action, with
 * position as its argument. Action 0 is a live-stream health tick. It samples the ExoPlayer
 * position, buffer and rendered-frame counts and folds them into the activity's playback stats
 * through a native reducer, with a Java fallback. It then checks audio health and profile
 * stability for the current channel session, and either declares recovery, reports an outage or
 * calls scheduleRetry. The other actions move focus or selection in the channel list and category
 * grid, handle long presses and channel keys, or start stream format detection; actions 3 and 4
 * post follow-up tasks 7 and 1 to finish the job on a later pass.
 */
package app.core;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.View;

import androidx.media3.common.C;
import androidx.media3.common.Tracks;
import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.RecyclerView;

import com.renmerix.mooda.tv.activities.MainActivity;
import com.renmerix.mooda.tv.utils.NativeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/** Posted task that runs one of several {@link MainActivity} actions, selected by {@code action}. */
public final class MainActivityTask implements Runnable {

    /**
     * Selects the branch of run(); values 0 through 7 have their own cases, and any other value
     * only writes a log line.
     */
    public final int action;

    /**
     * Argument for the chosen action: an adapter position, a stream id, or the value handed to
     * handleLongPress or handleChannelKey. For action 0 it is compared with activity.retryCount2.
     */
    public final int position;

    /**
     * Activity whose fields are read and updated; follow-up tasks are posted with View.post on its
     * views, so they run on the UI thread.
     */
    public final MainActivity activity;

    /**
     * The argument order is position, action, activity, which differs from the field order.
     */
    public MainActivityTask(int position, int action, MainActivity activity) {
        this.action = action;
        this.activity = activity;
        this.position = position;
    }

    /**
     * Each case ends in return, so no branch falls through into the next.
     */
    @Override
    public final void run() {
        switch (action) {
            case 0: {
                // Cleared on every action-0 run before the guard, so it is reset even when the
                // tick turns out stale or playback cannot start.
                activity.favoritesEnabled = false;

                // position acts as a tick id: only a task whose position still equals retryCount2
                // does the health work, so older posted ticks do nothing.
                if (position == activity.retryCount2 && activity.canStartPlayback()) {
                    ExoPlayer p = activity.player;
                    if (p != null) {
                        // All time comparisons in this tick use this single elapsedRealtime
                        // reading.
                        long nowMs = SystemClock.elapsedRealtime();
                        long posMs = p.getCurrentPosition();
                        long bufMs = p.getBufferedPosition();
                        DecoderCounters dc = p.getVideoDecoderCounters();
                        if (dc != null) {
                            // ensureUpdated refreshes the counters before
                            // renderedOutputBufferCount is read; without video decoder counters rf
                            // stays null, and the sample records has_render as 0.
                            dc.ensureUpdated();
                        }
                        Integer rf = dc != null ? dc.renderedOutputBufferCount : null;

                        // Collect the current state
                        long[] state = activity.getPlaybackStats();

                        // Prepare the current sample
                        long[] event = new long[]{
                            nowMs,          // [0] ts
                            posMs,          // [1] pos
                            bufMs,          // [2] buf
                            rf != null ? 1 : 0, // [3] has_render
                            rf != null ? rf : 0   // [4] rendered
                        };

                        long[] result = null;
                        try {
                            // Mode 0 of the native reducer folds the sample into the stats and
                            // must return exactly 16 slots; any error or a wrong length leaves
                            // result null, so the Java reducer runs instead.
                            long[] reduced = NativeUtils.INSTANCE.reduceLiveHealthNative(0, state, event);
                            if (reduced.length != 16) {
                                throw new IllegalStateException("Check failed.");
                            }
                            result = reduced;
                        } catch (Throwable e) {
                            // handled by the Java reducer below
                        }
                        if (result == null) {
                            // Slots not set below keep their old state values, and Arrays.copyOf
                            // pads with zeros if state is shorter than 16. Slot 0 is the last
                            // position, 1 the last buffered position, 2 the time the position last
                            // advanced, 3 the time the buffer last advanced, 4 the last rendered
                            // count, 5 the time that count last changed, and 6 the
                            // rendered-anything flag.
                            long[] fallback = Arrays.copyOf(state, 16);
                            // A move counts only if it exceeds the previous value by more than 200
                            // ms. For example, a previous position of 10000 with 10250 now gives
                            // true, and 10150 gives false. Despite its name, true means the
                            // position advanced.
                            boolean stalled = state[0] != C.TIME_UNSET && event[1] > state[0] + 200;
                            boolean bufferingStalled = state[1] != C.TIME_UNSET && event[2] > state[1] + 200;
                            long ls = state[2]; long lb = state[3];
                            // The progress time is refreshed on movement, or on the first sample
                            // while the stored time is still TIME_UNSET.
                            if (stalled || ls == C.TIME_UNSET) { ls = event[0]; }
                            if (bufferingStalled || lb == C.TIME_UNSET) { lb = event[0]; }
                            fallback[0] = event[1]; fallback[1] = event[2];
                            fallback[2] = ls; fallback[3] = lb;
                            if (event[3] != 0) {
                                // A negative lastR means no count has been seen yet; a count below
                                // lastR means the decoder counters restarted, so the count is
                                // rebased instead of being treated as progress.
                                long lastR = state[4];
                                if (lastR < 0 || event[4] < lastR) {
                                    // On a restart the change time is stamped even when the new
                                    // count is 0; on a first sample it is stamped only if frames
                                    // have already rendered.
                                    if (lastR >= 0) { fallback[5] = event[0]; }
                                    fallback[4] = event[4];
                                    if (event[4] > 0) { fallback[6] = 1; fallback[5] = event[0]; }
                                } else if (event[4] > lastR) {
                                    // Only a real increase, such as 120 after 100, sets slot 15,
                                    // which is later read as isStalled and serves as a sign of
                                    // frame progress.
                                    fallback[4] = event[4]; fallback[6] = 1; fallback[5] = event[0];
                                    fallback[15] = 1;
                                }
                            }
                            // Slot 14 carries this sample's position-moved flag.
                            fallback[14] = stalled ? 1 : 0;
                            result = fallback;
                        }

                        // Apply the results
                        activity.bufferStartTime = result[0];
                        // The first seven result slots are written to activity fields, while slots
                        // 14 and 15 are used only as flags for this tick.
                        activity.firstStallMs = result[1];
                        activity.bufferMs = result[2];
                        activity.decodedFrames = result[3];
                        activity.retryCount3 = (int) result[4];
                        activity.lastErrorMs = result[5];
                        activity.isFavoritePanelOpen = result[6] != 0;

                        boolean isBuffering = result[14] != 0;
                        boolean isStalled = result[15] != 0;
                        int state_val = p.getPlaybackState();
                        AtomicLong frameCounter = activity.frameCounter;
                        long currentFrames = frameCounter != null ? frameCounter.get() : 0;
                        // True when the shared frame counter grew since the last tick; a missing
                        // counter counts as 0, and the value read now is stored for the next
                        // comparison.
                        boolean hasNewFrames = currentFrames > activity.lastUpdateTime;
                        activity.lastUpdateTime = currentFrames;

                        if (hasNewFrames) {
                            // droppedFrames holds the time of the last tick that saw counter
                            // growth, not a count of frames.
                            activity.droppedFrames = nowMs;
                        }

                        long updateMs = activity.catchupStartTime;
                        // Same pattern for catchupStartTime: any increase since the previous tick
                        // counts as movement.
                        boolean hasSignificantMovement = updateMs > activity.lastEventTime;
                        activity.lastEventTime = updateMs;

                        ChannelSession session = activity.channelSession;
                        if (session != null) {
                            // Requires STATE_READY (3), isPlaying and the position-moved flag,
                            // plus at least one of rendered-count growth, catch-up movement or
                            // frame-counter growth.
                            boolean isActuallyPlaying = state_val == 3 && p.isPlaying() && isBuffering
                                    && (isStalled || hasSignificantMovement || hasNewFrames);
                            long token = session.token;
                            // Starts true and may be replaced by the audio check below; it is
                            // later ANDed into shouldSave, so false makes the stability sample a
                            // non-progress one.
                            boolean shouldPause = true;
                            if (activity.channelListVisible) {
                                ChannelProfileState profileState = activity.getState();
                                if (profileState.matchesChannel(token)) {
                                    PlaybackProfile profile = profileState.profile;
                                    // The audio check runs only while the channel list is visible,
                                    // for the current session token, when a candidate profile
                                    // differs from the stored one and no handoff or block is in
                                    // effect.
                                    if (profile != null && !profile.equals(profileState.storedProfile) && profileState.pendingHandoff == null && !profileState.blocked) {
                                        shouldPause = false;
                                        TouchSnapshot cb = activity.accessCoordinator;
                                        // count, endTime and duration of -1 mean not yet sampled,
                                        // and the Long.MIN_VALUE startTime makes the identity
                                        // check below reset the snapshot on first use.
                                        if (cb == null) {
                                            cb = new TouchSnapshot();
                                            cb.startTime = Long.MIN_VALUE;
                                            cb.count = -1;
                                            cb.endTime = -1L;
                                            cb.duration = -1L;
                                            activity.accessCoordinator = cb;
                                        }
                                        ChannelProfileState audioState = activity.getState();
                                        Tracks tracks = p.getCurrentTracks();
                                        // The scan looks only at audio tracks with exactly this
                                        // MIME type; ObjectUtils.equal is used because
                                        // sampleMimeType can be null.
                                        String mime = "audio/mpeg-L2";
                                        boolean hasTarget = false;
                                        boolean selected = false;
                                        boolean other = false;
                                        boolean supported = false;
                                        boolean playable = false;
                                        // When audio is disabled, the scan is skipped and every
                                        // flag stays false.
                                        if (!p.getTrackSelectionParameters().disabledTrackTypes.contains(C.TRACK_TYPE_AUDIO)) {
                                            Iterator g = tracks.getGroups().listIterator(0);
                                            while (g.hasNext()) {
                                                Tracks.Group grp = (Tracks.Group) g.next();
                                                if (grp.getType() == C.TRACK_TYPE_AUDIO) {
                                                    for (int i = 0; i < grp.length; i++) {
                                                        // For target tracks the flags are ORed across every
                                                        // group: supported if any track is supported,
                                                        // selected if any is selected, and playable if one
                                                        // track is both.
                                                        if (app.core.ObjectUtils.equal(grp.getTrackFormat(i).sampleMimeType, mime)) {
                                                            supported = supported || grp.isTrackSupported(i);
                                                            selected = selected || grp.isTrackSelected(i);
                                                            if (grp.isTrackSelected(i) && grp.isTrackSupported(i)) {
                                                                playable = true;
                                                            }
                                                            hasTarget = true;
                                                        } else {
                                                            // Any selected audio track of another MIME type sets
                                                            // other, which rules out selectedOnly.
                                                            other = other || grp.isTrackSelected(i);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // selectedOnly means the target format exists and no other
                                        // audio format is selected; only then are audio decoder
                                        // counters read.
                                        boolean selectedOnly = hasTarget && !other;
                                        // When no target track is selected, playable falls back to
                                        // whether any target track is supported.
                                        if (!selected) playable = supported;
                                        DecoderCounters ac = selectedOnly ? p.getAudioDecoderCounters() : null;
                                        if (ac != null) {
                                            ac.ensureUpdated();
                                        }
                                        // fb re-reads the player, so it also requires READY and
                                        // isPlaying at this moment.
                                        boolean fb = isActuallyPlaying && p.getPlaybackState() == 3 && p.isPlaying();
                                        Integer fr = ac != null ? ac.renderedOutputBufferCount : null;
                                        boolean reset = true;
                                        // The snapshot is kept only when the token, player, Tracks
                                        // object and counters object are the same instances as
                                        // last time, the rendered count has not dropped, and the
                                        // last sample is not in the future and at most 6000 ms
                                        // old. A gap of 6500 ms, for example, resets it.
                                        if (cb.startTime == token && cb.data == p && cb.extra == tracks && cb.owner == ac) {
                                            if (fr == null || fr >= cb.count) {
                                                long oss = cb.duration;
                                                if (oss <= nowMs && (oss < 0 || (nowMs - oss) <= 6000)) {
                                                    reset = false;
                                                }
                                            }
                                        }
                                        if (reset) {
                                            cb.startTime = token;
                                            cb.data = p;
                                            cb.extra = tracks;
                                            cb.owner = ac;
                                            cb.count = -1;
                                            cb.endTime = -1;
                                        }
                                        // duration stores this sample's time, which the 6000 ms
                                        // age check reads on the next tick.
                                        cb.duration = nowMs;
                                        // active is true only while playing and when the audio
                                        // rendered count grew since the previous kept sample, for
                                        // example 40 after 35; after a reset count is -1, so
                                        // active is false.
                                        cb.active = fb && fr != null && fr >= 0 && cb.count >= 0 && fr > cb.count;
                                        cb.count = fr != null ? fr : -1;
                                        cb.paused = false;
                                        if (fb) {
                                            // endTime marks when the condition "selected-only but
                                            // not playable or not selected" began, keeps the
                                            // earliest time, and goes back to -1 once the
                                            // condition or playback stops. paused turns true after
                                            // 15000 ms, for example with endTime 100000 and now
                                            // 116000.
                                            if (selectedOnly && (!playable || !selected)) {
                                                if (nowMs >= 0) {
                                                    if (cb.endTime < 0 || nowMs < cb.endTime) {
                                                        cb.endTime = nowMs;
                                                    }
                                                    cb.paused = (nowMs - cb.endTime) >= 15000;
                                                } else cb.endTime = -1;
                                            } else cb.endTime = -1;
                                        } else cb.endTime = -1;
                                        boolean rp = cb.active;
                                        boolean bp = cb.paused;
                                        if (audioState.matchesChannel(token)) {
                                            Integer dp = null;
                                            try {
                                                // The native call maps the five audio flags to a
                                                // code; if it fails, dp stays null and shouldPause
                                                // keeps its value.
                                                dp = NativeUtils.INSTANCE.channelPlaybackProfileAudioHealthNative(selectedOnly, playable, selected, rp, bp);
                                            } catch (LinkageError | RuntimeException ignored) {}
                                            if (dp != null) {
                                                int res = dp.intValue();
                                                // Code 2 blocks the candidate profile: its cached
                                                // preference is removed and stability tracking is
                                                // reset to -1, provided the profile is not already
                                                // blocked and still differs from the stored one.
                                                if (res == 2 && !audioState.blocked && !app.core.ObjectUtils.equal(audioState.profile, audioState.storedProfile)) {
                                                    String cacheKey = audioState.cacheKey;
                                                    if (cacheKey != null) {
                                                        try { audioState.prefs.edit().remove(cacheKey).apply(); } catch (Throwable ignor) {}
                                                    }
                                                    audioState.blocked = true;
                                                    audioState.persisted = false;
                                                    audioState.stabilityState = -1;
                                                    audioState.lastSampleTime = -1;
                                                }
                                                // Any returned code replaces shouldPause, and only
                                                // code 1 leaves it true.
                                                shouldPause = res == 1;
                                            }
                                        }
                                    }
                                }
                            }

                            // --- Native: Channel Playback Stability Verification ---
                            ChannelProfileState profileState = activity.getState();
                            // The stability sample counts as good only when the tick showed real
                            // progress and the audio check left shouldPause true.
                            boolean shouldSave = isActuallyPlaying && shouldPause;
                            SharedPreferences ps = profileState.prefs;
                            // Stability is tracked only for the current token, while no handoff is
                            // pending and the profile is not suppressed, persisted or blocked and
                            // differs from the stored one.
                            if (profileState.matchesChannel(token) && profileState.pendingHandoff == null && !profileState.suppressed && !profileState.persisted && !profileState.blocked && !app.core.ObjectUtils.equal(profileState.profile, profileState.storedProfile)) {
                                Long checkResult = null;
                                try {
                                    checkResult = NativeUtils.INSTANCE.reduceChannelPlaybackStabilityNative(profileState.stabilityState, profileState.lastSampleTime, nowMs, shouldSave);
                                } catch (LinkageError | RuntimeException ignored) {}
                                // A failed native call stores -1, the same value used elsewhere to
                                // reset stability tracking.
                                long stability = checkResult != null ? checkResult : -1;
                                profileState.stabilityState = stability;
                                profileState.lastSampleTime = nowMs;

                                Boolean verResult = null;
                                try {
                                    // Preferences change only when this call returns true; null or
                                    // false leaves them untouched.
                                    verResult = NativeUtils.INSTANCE.channelPlaybackProfileIsStableNative(stability, nowMs);
                                } catch (LinkageError | RuntimeException ignored) {}

                                if (app.core.ObjectUtils.equal(verResult, true)) {
                                    PlaybackProfile profile = profileState.profile;
                                    if (profile != null) {
                                        String cacheKey = profileState.cacheKey;
                                        if (cacheKey != null) {
                                            try {
                                                SharedPreferences.Editor edit = ps.edit();
                                                // A profile equal to the stored one needs no cache
                                                // entry, so its key is removed.
                                                if (profile.equals(profileState.storedProfile)) {
                                                    edit.remove(cacheKey);
                                                } else {
                                                    // Keep at most 255 other cached profiles
                                                    List<String> profileKeys = new ArrayList<>();
                                                    for (String key : ps.getAll().keySet()) {
                                                        app.core.AppUtils3.checkNotNull(key);
                                                        // Collects the other keys with the cp1_ prefix,
                                                        // leaving out the key about to be written.
                                                        if (app.core.StringUtils3.startsWith(key, "cp1_", false) && !key.equals(cacheKey)) {
                                                            profileKeys.add(key);
                                                        }
                                                    }
                                                    List<String> sortedKeys = app.core.ListUtils.sortedCopy(profileKeys);
                                                    // Keys beyond 255 are removed from the front of the
                                                    // sorted copy; for example, 260 other keys drop the
                                                    // first 5, and 255 or fewer drop none.
                                                    int surplus = sortedKeys.size() - 255;
                                                    if (surplus < 0) surplus = 0;
                                                    List<String> toRemove = app.core.ListUtils.firstElements(sortedKeys, surplus);
                                                    Iterator iterator = toRemove.iterator();
                                                    while (iterator.hasNext()) {
                                                        edit.remove((String) iterator.next());
                                                    }
                                                    int sa = profile.slot; boolean flag = profile.flagged;
                                                    // Slot and flag are packed into one int as slot
                                                    // times 2, plus 1 when flagged; slot 3 flagged
                                                    // stores 7.
                                                    edit.putInt(cacheKey, (sa * 2) + (flag ? 1 : 0));
                                                }
                                                edit.apply();
                                                // persisted is set only after apply() is reached; an
                                                // exception skips it, so a later tick can try again.
                                                profileState.persisted = true;
                                            } catch (Throwable ignor) {}
                                        }
                                    }
                                }
                            }
                            // --- End Native Block ---
                        }

                        // The recovery watchdog runs only while bufferedMs is set, and the
                        // recovery below sets it back to TIME_UNSET.
                        if (activity.bufferedMs != C.TIME_UNSET) {
                            boolean watchdogProgress = (state_val == 3) &&
                                                       (isBuffering &&
                                                        (isStalled || hasSignificantMovement || hasNewFrames));
                            // Counts consecutive ticks with progress and drops to 0 after any tick
                            // without it, so two in a row (0, then 1, then 2) declare recovery.
                            activity.retryCount4 = watchdogProgress ? (activity.retryCount4 + 1) : 0;
                            if(activity.retryCount4 >= 2) {
                                if(activity.bufferedMs == C.TIME_UNSET) return;
                                // Recovery clears handoff, suppression and stability tracking for
                                // the current channel, so profile checks start over.
                                ChannelSession resetSession = activity.channelSession;
                                if(resetSession != null) {
                                    ChannelProfileState resetState = activity.getState();
                                    if(resetState.matchesChannel(resetSession.token)) {
                                        resetState.pendingHandoff = null;
                                        resetState.suppressed = false;
                                        resetState.stabilityState = -1;
                                        resetState.lastSampleTime = -1;
                                        resetState.persisted = false;
                                    }
                                }
                                // Every pending callback and message on mainHandler2 is removed
                                // before the outage flags and timers are cleared and the preview
                                // is hidden.
                                activity.mainHandler2.removeCallbacksAndMessages(null);
                                activity.favoritesEnabled = false;
                                activity.bufferingStalled = false;
                                activity.hasCategoryFocus = false;
                                activity.bufferedMs = C.TIME_UNSET;
                                activity.bufferingCount = 0;
                                activity.retryCount4 = 0;
                                activity.epgLoaded = false;
                                activity.checkingHealth = false;
                                activity.categoryTimestamp = C.TIME_UNSET;
                                activity.hideChannelPreview();
                                MainActivity.debugLog("[LIVE_HEALTH] Playback recovered: sustained video and playback progress");
                                // A recovered tick returns early and skips outage detection, but
                                // it still calls scheduleRetry while the channel menu is open.
                                if(activity.channelMenuOpen) activity.scheduleRetry();
                                return;
                            }
                        }
                        // A looser notion of playing, used for outage detection: isPlaying, or
                        // play-when-ready in STATE_READY.
                        boolean isActuallyPlaying = p.isPlaying() || (p.getPlayWhenReady() && state_val == 3);

                        long[] hState = activity.getPlaybackStats();
                        // Real time buffered ahead of the current position in ms
                        long totalBufferedMs = p.getTotalBufferedDuration();
                        // Event for mode 3 of the reducer; state values 2 and 4 are ExoPlayer's
                        // STATE_BUFFERING and STATE_ENDED.
                        long[] hEvent = new long[]{
                            nowMs,                              // [0] now
                            isActuallyPlaying ? 1 : 0,          // [1] playing
                            state_val == 2 ? 1 : 0,             // [2] state == BUFFERING
                            state_val == 4 ? 1 : 0,             // [3] state == ENDED
                            activity.liveHealthGraceMs,         // [4] grace period
                            activity.bufferingTimeoutMs,        // [5] buffering timeout
                            activity.stallTimeoutMs,            // [6] stall timeout
                            activity.firstFrameTimeoutMs,       // [7] first frame timeout
                            totalBufferedMs                     // [8] buffered ahead
                        };

                        // Reduce state using JNI
                        int decision = 0; // MAINTAIN
                        boolean reducedNatively = false;
                        try {
                            // Mode 3 must return a single value from 0 to 6; anything else, or an
                            // error, leaves reducedNatively false.
                            long[] reduced = NativeUtils.INSTANCE.reduceLiveHealthNative(3, hState, hEvent);
                            if (reduced.length != 1 || reduced[0] < 0L || reduced[0] >= 7L) {
                                throw new IllegalStateException("Check failed.");
                            }
                            decision = (int) reduced[0];
                            reducedNatively = true;
                        } catch (Throwable e) {
                            // handled by the Java fallback below
                        }
                        if (!reducedNatively) {
                            // Java fallback
                            long curMs = hEvent[0];
                            long stallThresholdMs = hEvent[6];
                            // Time of the last buffering-related event, taken from slot 13 when
                            // set and from slot 12 otherwise.
                            long lastEvent = hState[13] != C.TIME_UNSET ? hState[13] : hState[12];
                            // The grace window is the configured grace plus 1500 ms, so 3000
                            // configured gives 4500.
                            long graceMs = hEvent[4] + 1500;
                            // Decision 2: the player is buffering, and both the last event and the
                            // last buffer advance are at least the buffering timeout old, for
                            // example 9000 ms ago with a timeout of 8000.
                            if (hEvent[2] != 0 && lastEvent != C.TIME_UNSET &&
                                (curMs - lastEvent) >= hEvent[5] &&
                                hState[3] != C.TIME_UNSET &&
                                (curMs - hState[3]) >= hEvent[5]) {
                                decision = 2;
                            } else if (hState[12] != C.TIME_UNSET && hState[6] == 0 &&
                                hState[8] == C.TIME_UNSET &&
                                (curMs - hState[12]) >= hEvent[7]) {
                                // Decision 3: slot 12 is set, nothing has rendered (slot 6 is 0),
                                // slot 8 is unset, and the first-frame timeout has passed since
                                // slot 12.
                                decision = 3;
                            } else if (hEvent[1] != 0 && hState[6] != 0 &&
                                hState[5] != C.TIME_UNSET &&
                                (curMs - hState[5]) >= stallThresholdMs &&
                                hState[2] != C.TIME_UNSET && (curMs - hState[2]) <= graceMs) {
                                // Reached when playing, frames have rendered and the last render
                                // change is at least the stall timeout old, yet the position moved
                                // within the grace window. A slot-8 time within the grace window
                                // leaves the channel alone, or reports an ended stream.
                                if (hState[8] != C.TIME_UNSET && 0 <= (curMs - hState[8]) && (curMs - hState[8]) <= graceMs) {
                                    decision = hEvent[3] != 0 ? 6 : 0;
                                } else {
                                    long lastFrame = hState[3];
                                    boolean latencyDetected = lastFrame != C.TIME_UNSET && (curMs - lastFrame) >= 0 && (curMs - lastFrame) < stallThresholdMs;
                                    // Otherwise, buffered data ahead or a buffer advance within
                                    // the stall timeout means video froze on the last frame (4). A
                                    // negative buffered value, or neither condition, means the
                                    // transport stalled (5).
                                    decision = (hEvent[8] >= 0 && (hEvent[8] != 0 || latencyDetected)) ? 4 : 5;
                                }
                            } else if (hEvent[1] != 0 && hState[2] != C.TIME_UNSET &&
                                hState[3] != C.TIME_UNSET &&
                                (curMs - hState[2]) >= stallThresholdMs &&
                                (curMs - hState[3]) >= stallThresholdMs) {
                                // Decision 5 also applies while playing when neither position nor
                                // buffer has advanced for the stall timeout.
                                decision = 5;
                            } else {
                                // In every other case the tick keeps the channel (0), or reports 6
                                // when the player is in STATE_ENDED.
                                decision = hEvent[3] != 0 ? 6 : 0;
                            }
                        }

                        // Decisions 0 and 1 trigger nothing, and only decision 4 passes true to
                        // handleLiveChannelOutage.
                        switch (decision) {
                            case 2:
                                activity.handleLiveChannelOutage("buffering timeout", false);
                                break;
                            case 3:
                                activity.handleLiveChannelOutage("first video frame timeout", false);
                                break;
                            case 4:
                                activity.handleLiveChannelOutage("playback frozen on last frame", true);
                                break;
                            case 5:
                                activity.handleLiveChannelOutage("playback transport stalled", false);
                                break;
                            case 6:
                                activity.handleLiveChannelOutage("stream ended", false);
                                break;
                        }

                        // The guard is checked again after the outage handling, and the next tick
                        // is requested only while the channel menu is open.
                        if (position == activity.retryCount2 && activity.channelMenuOpen) {
                            activity.scheduleRetry();
                        }
                    }
                }
                // A stale tick, or one where playback cannot start or no player exists, ends here
                // without asking for another tick.
                return;
            }

            // Focuses the channel row at position; if its view holder is not bound, for example
            // because it is scrolled off screen, nothing happens.
            case 1: {
                RecyclerView rv = activity.channelRecycler;
                RecyclerView.ViewHolder vh =
                        rv.findViewHolderForAdapterPosition(position);
                if (vh != null) {
                    View v = vh.itemView;
                    if (v != null) v.requestFocus();
                }
                return;
            }

            // Runs format detection only if the VLC secondary player is in use and position still
            // equals the current channel's stream id, so a task for an earlier channel does
            // nothing.
            case 2: {
                if (activity.usesVlcSecondaryPlayer() && activity.currentChannel != null &&
                        activity.currentChannel.getStreamId() == position) {
                    activity.detectStreamFormat();
                }
                return;
            }

            // Only while activity.buffering is true: focuses the grid, selects position, then
            // posts action 7 to focus the item once the selection has been processed.
            case 3: {
                if (activity.buffering) {
                    activity.categoryGrid.requestFocus();
                    activity.categoryGrid.setSelectedPosition(position);
                    activity.categoryGrid.post(new MainActivityTask(
                            position, 7, activity));
                }
                return;
            }

            // Scrolls first and posts action 1, because the view holder for position may exist
            // only after the scroll has been laid out.
            case 4: {
                RecyclerView rv = activity.channelRecycler;
                rv.scrollToPosition(position);
                rv.post(new MainActivityTask(
                        position, 1, activity));
                return;
            }

            case 5: {
                MainActivity.debugLog("\u00e2\u008f\u00b3 LONG PRESS TIMER triggered: " + position);
                // longPressHandled makes the long press fire at most once; this case never clears
                // the flag.
                if (!activity.longPressHandled) {
                    activity.longPressHandled = true;
                    activity.handleLongPress(position);
                }
                return;
            }

            // Passes position on to handleChannelKey, with false as the second argument.
            case 6: {
                activity.handleChannelKey(position, false);
                return;
            }

            // Prefers focusing the bound item; if it has no view holder or refuses focus, the grid
            // itself takes focus.
            case 7: {
                if (activity.buffering) {
                    RecyclerView grid = activity.categoryGrid;
                    RecyclerView.ViewHolder vh =
                            grid.findViewHolderForAdapterPosition(position);
                    if (vh != null) {
                        View v = vh.itemView;
                        if (v != null && v.requestFocus()) return;
                    }
                    grid.requestFocus();
                }
                return;
            }

            // Any unknown action only logs position as an unread count, and the catch logs any
            // exception raised while building that message.
            default: {
                try {
                    MainActivity.debugLog("\u00f0\u0178\u201c\u00ac Message badge updated: " + position + " unread");
                } catch (Exception e) {
                    MainActivity.debugLog("\u00e2\u009d\u0152 Error updating badge: " + e.getMessage());
                }
                return;
            }
        }
    }
}
