/*
 * Turns raw touch events on a player surface into gestures for one of three host activities,
 * chosen by kind: 0 for MainActivity's live phone view, 1 for MoviePlayerActivity, and any other
 * value for SeriesPlayerActivity. The listener keeps no gesture state of its own. Each branch
 * reads and writes public fields on its host, so a DOWN event records start points and flags that
 * later MOVE, UP and CANCEL events depend on. Helper detectors are created lazily and cached on
 * the host. Most paths return true to consume the event. False comes back when a dialog or prompt
 * is showing, when live touch is disabled, or when the phone tap handler declines.
 */
package com.renmerix.mooda.tv.activities;

import app.core.BrightnessSwipeController;
import app.core.Channel2;
import app.core.DimensionRange;
import app.core.IndexMath;
import app.core.PostRunnable;
import app.core.SwipeBackGestureDetector;
import app.core.TapGestureHelper;
import app.core.ViewIds;
import app.core.VlcPlayer2;

import android.app.Dialog;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.fragment.app.FragmentActivity;
import androidx.media3.common.Player;

import com.renmerix.mooda.tv.R;

public final class PlayerTouchListener implements View.OnTouchListener {
    /**
     * kind must match the host's class, since onTouch casts host to the activity type for that
     * kind and a mismatch throws ClassCastException.
     */
    public final int kind;
    public final FragmentActivity host;

    public PlayerTouchListener(FragmentActivity host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        FragmentActivity host = this.host;
        // kind is fixed at construction, so every event from one listener takes the same branch.
        switch (kind) {
            case 0: {
                MainActivity activity = (MainActivity) host;
                // Phone time-shift mode takes every touch and returns true, so the live gestures
                // below never see these events. The time-shift handler gets the event first; when
                // it consumes it, any pending tap gesture is cancelled and the touch seek is
                // ended.
                if (activity.isPhoneLayout && activity.timeShiftActive) {
                    if (activity.getTimeShiftTouchHandler().consumeTouch(event)) {
                        TapGestureHelper taps = activity.channelProvider;
                        if (taps != null) {
                            taps.cancelGesture();
                        }
                        activity.endTouchSeek(false);
                    } else if (event.getPointerCount() > 1) {
                        TapGestureHelper taps = activity.channelProvider;
                        if (taps != null) {
                            taps.cancelGesture();
                        }
                    } else {
                        // Taps reach the gesture detector only while isOverlayAllowed is true. The
                        // helper is built on first need and stored in channelProvider, so later
                        // events reuse the same detector and its in-progress gesture.
                        boolean overlayAllowed = activity.isOverlayAllowed();
                        TapGestureHelper taps = activity.channelProvider;
                        if (overlayAllowed) {
                            if (taps == null) {
                                taps = new TapGestureHelper(activity, new MainActivity$modernPhoneVideoTaps$1(activity),
                                        new MainActivity$modernPhoneVideoTaps$2(activity),
                                        new MainActivity$modernPhoneVideoTaps$3(activity));
                                activity.channelProvider = taps;
                            }
                            taps.gestureDetector.onTouchEvent(event);
                        } else if (taps != null) {
                            taps.cancelGesture();
                        }
                        // Masked actions are 0 DOWN, 1 UP, 3 CANCEL and 6 POINTER_UP; any finger
                        // leaving, or a cancel, ends the touch seek.
                        int action = event.getActionMasked();
                        if (action != 0) {
                            if (action == 1 || action == 3 || action == 6) {
                                activity.endTouchSeek(true);
                            }
                        } else {
                            activity.showTimeShiftOverlay();
                            activity.resetIdleTimer();
                            // keyConsumedFlag acts as the touch lock here. DOWN still shows the
                            // overlay and resets the idle timer, but instead of seeking it only
                            // shows the lock toast.
                            if (activity.keyConsumedFlag) {
                                activity.showToast("Touch kilidi aktif");
                            } else {
                                // A seek starts on DOWN only when the touch lands in a seek zone
                                // (non-zero direction) and the overlay is not allowed; with the
                                // overlay allowed, the tap detector handles the touch instead.
                                int direction = activity.getTimeShiftSeekDirection(event.getX(), event.getY());
                                if (direction != 0 && !overlayAllowed) {
                                    activity.startPhoneTimeShiftSeek(direction);
                                }
                            }
                        }
                    }
                    return true;
                }

                // A visibility of 0 is View.VISIBLE, and a visible fragment container is one of
                // the states that disable live touch.
                View fragmentContainer = activity.findViewById(ViewIds.fragment_container);
                boolean fragmentVisible = fragmentContainer != null && fragmentContainer.getVisibility() == 0;
                // Live gestures run only on the phone layout with no VOD, dashboard, time-shift,
                // hidden controls, blur, DVR, buffering or visible fragment; any one of these
                // turns every live gesture off.
                boolean liveTouchEnabled = activity.isPhoneLayout && !activity.vodModeActive && !activity.dashboardOpen
                        && !activity.timeShiftActive && !activity.controlsHidden && !activity.blurEnabled
                        && !activity.dvrEnabled && !activity.buffering && !fragmentVisible;
                // The brightness controller is created only while live touch is enabled and
                // unlocked. Once it exists, it receives every event, with the enabled argument
                // false while live touch is off or locked.
                BrightnessSwipeController brightness = activity.channelSearch;
                if (brightness == null && liveTouchEnabled && !activity.keyConsumedFlag) {
                    brightness = new BrightnessSwipeController(activity,
                            new MainActivity$handlePhoneLiveTouch$brightness$1(activity));
                    activity.channelSearch = brightness;
                }
                boolean brightnessHandled = brightness != null
                        && brightness.handleTouch(event, liveTouchEnabled && !activity.keyConsumedFlag);
                // With live touch disabled, pending taps are cancelled and false is returned so
                // the event is not consumed. This happens after the brightness call, so the
                // controller has already seen the event.
                if (!liveTouchEnabled) {
                    TapGestureHelper taps = activity.channelProvider;
                    if (taps != null) {
                        taps.cancelGesture();
                    }
                    return false;
                }

                // Two-finger gesture tracking.
                boolean pinchGesture = false;
                // Pinch state spans several events. POINTER_DOWN (5) records the finger centre and
                // span, MOVE (2) compares against them, and UP, CANCEL or POINTER_UP clears
                // pinchActive. Any event that touched pinch state returns true without running the
                // one-finger logic.
                int action = event.getActionMasked();
                if (action == 2) {
                    if (activity.pinchActive && event.getPointerCount() >= 2) {
                        float dx = MainActivity.pointerCenterX(event) - activity.pinchStartX;
                        float dy = MainActivity.pointerCenterY(event) - activity.pinchStartY;
                        float dSpan = MainActivity.pointerSpan(event) - activity.pinchStartSpan;
                        // Thresholds scale with display density, so at density 3.0 the swipe needs
                        // 270 px and the span change needs 126 px. The span test runs first, so a
                        // move that both spreads and slides changes fill only through the span
                        // rule.
                        float swipeThreshold = activity.getResources().getDisplayMetrics().density * 90.0F;
                        float spanThreshold = activity.getResources().getDisplayMetrics().density * 42.0F;
                        if (Math.abs(dSpan) > spanThreshold) {
                            if (activity.keyConsumedFlag) {
                                activity.showToast("Touch kilidi aktif");
                            } else {
                                // Spreading the fingers sets fill-screen on and pinching in turns
                                // it off, while the swipe branch toggles the current fillScreen.
                                // Both clear pinchActive, so one pinch makes at most one change.
                                activity.setFillScreen(dSpan > 0.0F);
                            }
                            activity.pinchActive = false;
                        } else if (Math.abs(dx) > swipeThreshold && Math.abs(dx) > Math.abs(dy) * 1.35F) {
                            if (activity.keyConsumedFlag) {
                                activity.showToast("Touch kilidi aktif");
                            } else {
                                // The two-finger swipe counts only when mostly horizontal. At
                                // density 3.0, dx 300 with dy 200 passes (300 > 270 and 300 > 1.35
                                // × 200 = 270), while dy 230 fails (1.35 × 230 = 310.5).
                                activity.setFillScreen(!activity.fillScreen);
                            }
                            activity.pinchActive = false;
                        }
                        // pinchGesture is set on every MOVE while a pinch is active, even when no
                        // threshold is crossed, so tap and swipe handling stays off until the
                        // pinch ends.
                        pinchGesture = true;
                    }
                } else if (action == 5) {
                    if (event.getPointerCount() >= 2) {
                        activity.pinchStartX = MainActivity.pointerCenterX(event);
                        activity.pinchStartY = MainActivity.pointerCenterY(event);
                        activity.pinchStartSpan = MainActivity.pointerSpan(event);
                        activity.pinchActive = true;
                        pinchGesture = true;
                    }
                } else if (action == 1 || action == 3 || action == 6) {
                    if (activity.pinchActive) {
                        activity.pinchActive = false;
                        pinchGesture = true;
                    }
                }
                if (pinchGesture) {
                    TapGestureHelper taps = activity.channelProvider;
                    if (taps != null) {
                        taps.cancelGesture();
                    }
                    return true;
                }

                // Extra pointers cancel taps. A move the brightness controller claimed also
                // cancels taps and clears overlayVisible, so the zone 7 swipe cannot fire on the
                // same touch.
                if (event.getPointerCount() > 1) {
                    TapGestureHelper taps = activity.channelProvider;
                    if (taps != null) {
                        taps.cancelGesture();
                    }
                } else if (brightnessHandled) {
                    TapGestureHelper taps = activity.channelProvider;
                    if (taps != null) {
                        taps.cancelGesture();
                    }
                    activity.overlayVisible = false;
                } else {
                    // This is the same lazy tap helper setup as the time-shift branch. Both store
                    // into channelProvider, so a helper made in one mode is reused in the other.
                    boolean overlayAllowed = activity.isOverlayAllowed();
                    TapGestureHelper taps = activity.channelProvider;
                    if (overlayAllowed) {
                        if (taps == null) {
                            taps = new TapGestureHelper(activity, new MainActivity$modernPhoneVideoTaps$1(activity),
                                    new MainActivity$modernPhoneVideoTaps$2(activity),
                                    new MainActivity$modernPhoneVideoTaps$3(activity));
                            activity.channelProvider = taps;
                        }
                        taps.gestureDetector.onTouchEvent(event);
                    } else if (taps != null) {
                        taps.cancelGesture();
                    }
                    int singleAction = event.getActionMasked();
                    // DOWN records the swipe start, resets the per-touch flags and decides which
                    // drag this touch may become. overlayVisible is set only when getTouchZone
                    // reports zone 7, which arms the time-shift swipe, and liveRetryBlocked arms
                    // the volume drag.
                    if (singleAction == 0) {
                        activity.swipeStartX = event.getX();
                        activity.swipeStartY = event.getY();
                        // lastTouchX holds the DOWN Y coordinate, and MOVE measures the vertical
                        // volume drag from it rather than from swipeStartY.
                        activity.lastTouchX = event.getY();
                        activity.transitionPending = false;
                        Integer zone = activity.getTouchZone(event.getX(), event.getY());
                        activity.overlayVisible = zone != null && zone.intValue() == 7;
                        activity.previewEnabled = false;
                        // Touches near the right edge start a volume drag.
                        int width = activity.getScreenMetrics().getWidthPx();
                        float edgeWidth = DimensionRange.resolveContextDimensionDefault(activity.getScreenMetrics(),
                                0.26F, 64.0F, 4);
                        // A non-positive width never arms the volume drag. With width 1080 and a
                        // resolved edgeWidth of 150, only touches at x ≥ 930 arm it.
                        activity.liveRetryBlocked = width > 0 && event.getX() >= width - edgeWidth;
                        // The DOWN volume is stored twice. currentSeekOffset is the fixed base
                        // that drag steps add to, and pendingSwitchIndex is the last applied
                        // value, so MOVE acts only when the computed volume changes.
                        int volume = activity.getVolumePercent();
                        activity.currentSeekOffset = volume;
                        activity.pendingSwitchIndex = volume;
                        // On an edge DOWN the volume bar appears at once unless the touch lock is
                        // on; the lock also blocks the drag itself in MOVE.
                        if (!activity.keyConsumedFlag && activity.liveRetryBlocked) {
                            activity.showVolumeBar(volume);
                        }
                        activity.resetIdleTimer();
                    } else if (singleAction == 1) {
                        if (activity.transitionPending) {
                            activity.transitionPending = false;
                            activity.liveRetryBlocked = false;
                            activity.overlayVisible = false;
                            activity.previewEnabled = false;
                        } else {
                            activity.liveRetryBlocked = false;
                            if (activity.previewEnabled) {
                                activity.overlayVisible = false;
                                activity.previewEnabled = false;
                            } else {
                                activity.overlayVisible = false;
                                if (!overlayAllowed) {
                                    return activity.handlePhoneLiveTap(event.getX(), event.getY());
                                }
                            }
                        }
                    } else if (singleAction == 2) {
                        if (!activity.keyConsumedFlag) {
                            // dy is the vertical offset since DOWN; a negative value means the
                            // finger moved up.
                            float dy = event.getY() - activity.lastTouchX;
                            // The volume drag starts once an edge touch moves more than 2 dp
                            // vertically. From then on transitionPending keeps it going, even if
                            // dy falls back under 2 dp.
                            if (activity.liveRetryBlocked && (activity.transitionPending
                                    || Math.abs(dy) > activity.getResources().getDisplayMetrics().density * 2.0F)) {
                                activity.transitionPending = true;
                                TapGestureHelper dragTaps = activity.channelProvider;
                                if (dragTaps != null) {
                                    dragTaps.cancelGesture();
                                }
                                // Each 4 dp of upward travel adds one percent, with the divisor
                                // held to at least 4 px. At density 2.0 the divisor is 8 px, so dy
                                // −40 gives 5 steps and a base of 50 becomes 55; the result is
                                // kept within 0 to 100.
                                int steps = (int) (float) Math.rint(-dy
                                        / IndexMath.floatAtLeast(activity.getResources().getDisplayMetrics().density
                                        * 4.0F, 4.0F));
                                int volume = IndexMath.coerceInInt(activity.currentSeekOffset + steps, 0, 100);
                                if (volume != activity.pendingSwitchIndex) {
                                    activity.pendingSwitchIndex = volume;
                                    // In phone touch mode the percentage goes to the volume
                                    // controller, and both players are set to full (1.0 and 100).
                                    // Otherwise the percentage goes straight to the players, for
                                    // example 0.55 for 55 on the Media3 player. In both cases
                                    // audioDelayMs receives the level handed to the players.
                                    if (activity.isPhoneTouchMode()) {
                                        activity.getVolumeController().setVolumePercent(volume);
                                        activity.audioDelayMs = 100;
                                        Player player = activity.player;
                                        if (player != null) {
                                            player.setVolume(1.0F);
                                        }
                                        VlcPlayer2 vlcPlayer = activity.playbackController;
                                        if (vlcPlayer != null) {
                                            int vlcVolume = vlcPlayer.volume = IndexMath.coerceInInt(100, 0, 100);
                                            VlcPlayer2.setPlayerVolume(vlcPlayer.mediaPlayer, vlcVolume);
                                        }
                                    } else {
                                        int playerVolume = IndexMath.coerceInInt(volume, 0, 100);
                                        activity.audioDelayMs = playerVolume;
                                        Player player = activity.player;
                                        if (player != null) {
                                            player.setVolume(playerVolume / 100.0F);
                                        }
                                        VlcPlayer2 vlcPlayer = activity.playbackController;
                                        if (vlcPlayer != null) {
                                            int vlcVolume = vlcPlayer.volume = IndexMath.coerceInInt(playerVolume, 0, 100);
                                            VlcPlayer2.setPlayerVolume(vlcPlayer.mediaPlayer, vlcVolume);
                                        }
                                    }
                                    // The bar and the log show the requested percentage, even in
                                    // phone touch mode where the players themselves stay at full
                                    // volume.
                                    int shownVolume = IndexMath.coerceInInt(volume, 0, 100);
                                    activity.showVolumeBar(shownVolume);
                                    MainActivity.debugLog("[PHONE_TOUCH] Volume drag changed: " + shownVolume + "%");
                                }
                            } else if (activity.overlayVisible && !activity.previewEnabled) {
                                // Right-to-left swipe from zone 7 starts TimeShift.
                                float dx = event.getX() - activity.swipeStartX;
                                // The zone 7 swipe needs a leftward move of more than 70 dp that
                                // is mostly horizontal. At density 2.0, dx −150 with dy 100 passes
                                // (150 > 140 and 150 > 125). previewEnabled then marks the swipe
                                // done, so later MOVEs skip this block and UP only resets flags.
                                if (dx < -(activity.getResources().getDisplayMetrics().density * 70.0F)
                                        && Math.abs(dx) > Math.abs(event.getY() - activity.swipeStartY) * 1.25F) {
                                    activity.previewEnabled = true;
                                    TapGestureHelper swipeTaps = activity.channelProvider;
                                    if (swipeTaps != null) {
                                        swipeTaps.cancelGesture();
                                    }
                                    activity.overlayVisible = false;
                                    if (activity.isPhoneLayout) {
                                        activity.hideRecentPanel();
                                        if (activity.keyConsumedFlag) {
                                            MainActivity.debugLog("[PHONE_TOUCH] TimeShift swipe blocked by phone lock");
                                            activity.showToast("Touch kilidi aktif");
                                        } else {
                                            Channel2 channel = activity.currentChannel;
                                            // Time-shift starts only when the current channel
                                            // reports catch-up: it shows the overlay, seeks with
                                            // −60 and then refreshes the overlay. Otherwise a
                                            // not-available toast is shown.
                                            if (channel != null && channel.hasCatchup()) {
                                                MainActivity.debugLog("[PHONE_TOUCH] TimeShift started from zone 7 right-to-left swipe");
                                                activity.showTimeShiftOverlay();
                                                activity.seekTimeShift(-60);
                                                activity.updateTimeShiftOverlay();
                                            } else {
                                                MainActivity.debugLog("[PHONE_TOUCH] TimeShift swipe ignored - not available");
                                                activity.showToast(activity.getString(R.string.timeshift_not_available));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else if (singleAction == 3) {
                        // CANCEL clears all four per-touch flags, so the next DOWN starts clean.
                        activity.transitionPending = false;
                        activity.liveRetryBlocked = false;
                        activity.overlayVisible = false;
                        activity.previewEnabled = false;
                    }
                }
                // Every one-finger path except the handlePhoneLiveTap call consumes the event.
                return true;
            }
            case 1: {
                // Movie player: touchGate sees the event first, together with the pending
                // time-shift flag and a callback. When the gate intercepts, nothing else runs and
                // the event is still consumed.
                MoviePlayerActivity activity = (MoviePlayerActivity) host;
                boolean timeShiftPending = activity.pendingTimeShiftRequest;
                MoviePlayerActivity$handlePlayerSurfaceTouch$1 onGateTouch = new MoviePlayerActivity$handlePlayerSurfaceTouch$1(activity);
                if (!activity.touchGate.interceptTouch(event, timeShiftPending, onGateTouch)) {
                    Dialog dialog = activity.activeDialog;
                    // While a dialog is showing, false is returned so the touch is not consumed
                    // here.
                    if (dialog != null && dialog.isShowing()) {
                        return false;
                    }
                    // While the loading overlay is visible (0 is View.VISIBLE), events are
                    // consumed but ignored.
                    if (activity.loadingOverlay.getVisibility() != 0) {
                        SwipeBackGestureDetector swipeDetector = activity.swipeBackDetector;
                        if (swipeDetector == null) {
                            swipeDetector = new SwipeBackGestureDetector(activity);
                            activity.swipeBackDetector = swipeDetector;
                        }
                        // A swipe-back gesture removes the scheduled long-press runnable, cancels
                        // any touch seek and skips the tap logic for this event.
                        boolean swiped = swipeDetector.handleTouchEvent(event);
                        Handler handler = activity.touchHandler;
                        if (swiped) {
                            PostRunnable pending = activity.longPressRunnable;
                            if (pending != null) {
                                handler.removeCallbacks(pending);
                            }
                            activity.longPressRunnable = null;
                            activity.cancelTouchSeek();
                        } else {
                            switch (event.getActionMasked()) {
                                case 0: {
                                    // DOWN replaces any earlier long-press runnable and records
                                    // the start point. When the touch lands in a seek zone, it
                                    // schedules a PostRunnable with that direction to run after
                                    // the system long-press timeout. A swipe, or a MOVE past slop,
                                    // removes it again.
                                    PostRunnable pending = activity.longPressRunnable;
                                    if (pending != null) {
                                        handler.removeCallbacks(pending);
                                    }
                                    activity.longPressRunnable = null;
                                    activity.touchDownX = event.getX();
                                    activity.touchDownY = event.getY();
                                    activity.touchMoved = false;
                                    int direction = activity.getSeekDirection(view, event.getX(), event.getY());
                                    if (direction != 0) {
                                        PostRunnable longPress = new PostRunnable(activity, direction, 5);
                                        handler.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                                        activity.longPressRunnable = longPress;
                                    }
                                    break;
                                }
                                case 1:
                                    // UP counts as a tap only when cancelTouchSeek returns false
                                    // and at least tapDebounceMs has passed since the last
                                    // accepted tap. The accepted time is stored before any action
                                    // runs.
                                    if (!activity.cancelTouchSeek()) {
                                        long currentTimeMillis = System.currentTimeMillis();
                                        if (currentTimeMillis - activity.lastTapTimeMs >= activity.tapDebounceMs) {
                                            activity.lastTapTimeMs = currentTimeMillis;
                                            float dx = event.getX() - activity.touchDownX;
                                            float dy = event.getY() - activity.touchDownY;
                                            float swipeThreshold = activity.getResources().getDisplayMetrics().density * 120.0F;
                                            // A horizontal move of more than 120 dp that also
                                            // exceeds 1.4 times its vertical travel seeks by
                                            // seekStepMs in its direction. At density 2.0 it needs
                                            // over 240 px, so dx 300 with dy 200 seeks forward
                                            // (300 > 280).
                                            if (Math.abs(dx) > swipeThreshold && Math.abs(dx) > Math.abs(dy) * 1.4F) {
                                                if (dx > 0.0F) {
                                                    activity.seekForward(activity.seekStepMs);
                                                } else {
                                                    activity.seekBackward(activity.seekStepMs);
                                                }
                                            } else if (!activity.touchMoved) {
                                                // A tap that stayed within slop seeks when it lands
                                                // in a seek zone; otherwise it toggles the controls.
                                                int direction = activity.getSeekDirection(view, event.getX(), event.getY());
                                                if (direction != 0) {
                                                    if (direction > 0) {
                                                        activity.seekForward(activity.seekStepMs);
                                                    } else {
                                                        activity.seekBackward(activity.seekStepMs);
                                                    }
                                                } else if (activity.controlsVisible) {
                                                    activity.hideControls();
                                                } else {
                                                    activity.showControls();
                                                }
                                            }
                                        }
                                    }
                                    break;
                                case 2: {
                                    // Movement past the system touch slop on either axis sets
                                    // touchMoved, which stops UP from counting as a tap, and
                                    // cancels the pending long press and the touch seek.
                                    int scaledTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
                                    float moveX = Math.abs(event.getX() - activity.touchDownX);
                                    float slop = scaledTouchSlop;
                                    if (moveX > slop || Math.abs(event.getY() - activity.touchDownY) > slop) {
                                        activity.touchMoved = true;
                                        PostRunnable pending = activity.longPressRunnable;
                                        if (pending != null) {
                                            handler.removeCallbacks(pending);
                                        }
                                        activity.longPressRunnable = null;
                                        activity.cancelTouchSeek();
                                    }
                                    break;
                                }
                                // CANCEL and POINTER_UP only call cancelTouchSeek; they do not
                                // remove longPressRunnable.
                                case 3:
                                    activity.cancelTouchSeek();
                                    break;
                                case 6:
                                    activity.cancelTouchSeek();
                                    break;
                            }
                        }
                    }
                }
                return true;
            }
            default: {
                // Series player follows the movie flow with different host fields. playbackGate
                // runs with touchSeekPending, remoteHideRunnable holds the long press,
                // PostRunnable gets kind 8, and touchDownTimeMs with progressIntervalMs act as the
                // tap debounce.
                SeriesPlayerActivity activity = (SeriesPlayerActivity) host;
                boolean touchSeekPending = activity.touchSeekPending;
                SeriesPlayerActivity$handlePlayerSurfaceTouch$1 onGateTouch = new SeriesPlayerActivity$handlePlayerSurfaceTouch$1(activity);
                if (!activity.playbackGate.interceptTouch(event, touchSeekPending, onGateTouch)) {
                    Dialog dialog = activity.resumeDialog;
                    // The touch passes through unconsumed while the resume dialog is showing, or
                    // while the next-episode prompt exists and is marked shown.
                    if (dialog != null && dialog.isShowing()
                            || activity.nextEpisodePrompt != null && activity.nextEpisodePromptShown) {
                        return false;
                    }
                    if (activity.loadingOverlay.getVisibility() != 0) {
                        SwipeBackGestureDetector swipeDetector = activity.pendingCancel;
                        if (swipeDetector == null) {
                            swipeDetector = new SwipeBackGestureDetector(activity);
                            activity.pendingCancel = swipeDetector;
                        }
                        boolean swiped = swipeDetector.handleTouchEvent(event);
                        Handler handler = activity.touchHandler;
                        if (swiped) {
                            PostRunnable pending = activity.remoteHideRunnable;
                            if (pending != null) {
                                handler.removeCallbacks(pending);
                            }
                            activity.remoteHideRunnable = null;
                            activity.cancelTouchSeek();
                        } else {
                            switch (event.getActionMasked()) {
                                case 0: {
                                    PostRunnable pending = activity.remoteHideRunnable;
                                    if (pending != null) {
                                        handler.removeCallbacks(pending);
                                    }
                                    activity.remoteHideRunnable = null;
                                    activity.dragStartX = event.getX();
                                    activity.dragStartY = event.getY();
                                    activity.touchSeekActive = false;
                                    int direction = activity.computeTouchDirection(view, event.getX(), event.getY());
                                    if (direction != 0) {
                                        PostRunnable longPress = new PostRunnable(activity, direction, 8);
                                        handler.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                                        activity.remoteHideRunnable = longPress;
                                    }
                                    break;
                                }
                                case 1:
                                    if (!activity.cancelTouchSeek()) {
                                        long currentTimeMillis = System.currentTimeMillis();
                                        if (currentTimeMillis - activity.touchDownTimeMs >= activity.progressIntervalMs) {
                                            activity.touchDownTimeMs = currentTimeMillis;
                                            float dx = event.getX() - activity.dragStartX;
                                            float dy = event.getY() - activity.dragStartY;
                                            float swipeThreshold = activity.getResources().getDisplayMetrics().density * 120.0F;
                                            if (Math.abs(dx) > swipeThreshold && Math.abs(dx) > Math.abs(dy) * 1.4F) {
                                                if (dx > 0.0F) {
                                                    activity.seekForward(activity.seekStepMs);
                                                } else {
                                                    activity.seekBackward(activity.seekStepMs);
                                                }
                                            } else if (!activity.touchSeekActive) {
                                                int direction = activity.computeTouchDirection(view, event.getX(), event.getY());
                                                if (direction != 0) {
                                                    if (direction > 0) {
                                                        activity.seekForward(activity.seekStepMs);
                                                    } else {
                                                        activity.seekBackward(activity.seekStepMs);
                                                    }
                                                } else if (activity.overlayVisible) {
                                                    // With no seek zone, a tap calls resumePlayback when
                                                    // overlayVisible is set and otherwise shows the VOD
                                                    // overlay.
                                                    activity.resumePlayback();
                                                } else {
                                                    activity.showVodOverlay();
                                                }
                                            }
                                        }
                                    }
                                    break;
                                case 2: {
                                    int scaledTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
                                    float moveX = Math.abs(event.getX() - activity.dragStartX);
                                    float slop = scaledTouchSlop;
                                    if (moveX > slop || Math.abs(event.getY() - activity.dragStartY) > slop) {
                                        activity.touchSeekActive = true;
                                        PostRunnable pending = activity.remoteHideRunnable;
                                        if (pending != null) {
                                            handler.removeCallbacks(pending);
                                        }
                                        activity.remoteHideRunnable = null;
                                        activity.cancelTouchSeek();
                                    }
                                    break;
                                }
                                case 3:
                                    activity.cancelTouchSeek();
                                    break;
                                case 6:
                                    activity.cancelTouchSeek();
                                    break;
                            }
                        }
                    }
                }
                return true;
            }
        }
    }
}
