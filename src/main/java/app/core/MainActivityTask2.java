/*
 * Performs one deferred action on a MainActivity, chosen by the integer given to the constructor,
 * so one Runnable type can be posted to handlers and views for many jobs. Most branches first
 * check activity flags such as dashboardOpen, vodModeActive, timeShiftActive, controlsHidden or
 * blurEnabled, and do nothing when the screen is in a conflicting state. Some branches chain
 * further work by posting new instances: opening recent channels posts action 29 to move focus,
 * and opening the channel list posts action 28 to refresh it. All state that is read or changed
 * lives on the activity; the task holds only the activity and the action number.
 */
package app.core;

import kotlin.collections.SetsKt;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.media3.common.Format;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.RecyclerView;

import com.renmerix.mooda.tv.R;
import com.renmerix.mooda.tv.activities.MainActivity;
import com.renmerix.mooda.tv.activities.PeriodicSmartRefreshRunnable;
import com.renmerix.mooda.tv.utils.NativeUtils;
import com.renmerix.mooda.tv.utils.RecentChannelsManager;
import com.renmerix.mooda.tv.utils.RecentChannel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

// Runs one of several deferred MainActivity UI actions, chosen by action.
public final class MainActivityTask2 implements Runnable {
    public final MainActivity activity;
    /**
     * Selects the branch in run; values 0 to 28 have their own case, and every other value,
     * including the 29 posted by case 1, falls to the default branch.
     */
    public final int action;

    /**
     * The action comes first and the activity second, the reverse of the field order.
     */
    public MainActivityTask2(int i, MainActivity activity2) {
        this.action = i;
        this.activity = activity2;
    }

    /**
     * Every branch returns straight after its work, so exactly one action runs per call, and none
     * of them throws from here except where a looked-up view or manager is null.
     */
    @Override
    public final void run() {
        // Starts as true so that on SDK 34 and above, where case 13 skips the native check, the
        // log reports success.
        boolean securityCheckPassed = true;
        // Only set true in case 27 when a current channel exists.
        boolean hasCurrentChannel = false;
        // Cleared in case 25 when the fragment container is not VISIBLE.
        boolean containerVisible = true;
        // Case 9 uses this to hold channelPositionNumberText; it stays null if that field is null.
        View view = null;
        switch (action) {
            case 0:
                // The retry is only worth doing while the info bar is shown, since the detected
                // format is only written to it.
                if (activity.infoBarVisible) {
                    MainActivity.debugLog("\u00f0\u0178\u201d\u201e Retrying audio format detection (one time)...");
                    try {
                        ExoPlayer player = activity.player;
                        if (player != null) {
                            Format audioFormat = player.getAudioFormat();
                            String sampleMimeType = audioFormat != null ? audioFormat.sampleMimeType : null;
                            // Falls back to the codecs string when the format has no sample MIME
                            // type, so a stream that reports only codecs still gets a label.
                            if (sampleMimeType == null) {
                                sampleMimeType = audioFormat != null ? audioFormat.codecs : null;
                            }

                            // infoBarVisible is checked again because the bar may have been hidden
                            // since the outer test; updateFormatInfo is only called with a
                            // non-null value.
                            if (sampleMimeType != null && activity.infoBarVisible) {
                                activity.updateFormatInfo(null, sampleMimeType, false);
                            }
                        }
                        return;
                    } catch (Exception e) {
                        RegexUtils.logMessage("\u00e2\u009d\u0152 Retry detection error: ", e.getMessage());
                        return;
                    }
                } else {
                    return;
                }
            case 1:
                // Long press of the right key: ignored while the dashboard or settings are open,
                // but the press is still marked handled before the further checks.
                if (!activity.dashboardOpen && !activity.isSettingsShowing()) {
                    activity.keyRightLongPressHandled = true;
                    MainActivity.debugLog("\u00f0\u0178\u0161\u20ac Right key long press - Opening recent channels");
                    // dvrEnabled is the flag this branch sets for the recent-channels view, so
                    // testing it first stops the list from being rebuilt while it is already
                    // shown.
                    if (!activity.dvrEnabled && !activity.timeShiftActive && !activity.vodModeActive && !activity.dashboardOpen) {
                        activity.closeChannelBrowser();
                        activity.hideInfoBar();
                        if (!activity.dvrEnabled) {
                            if (activity.controlsHidden) {
                                activity.hideTopMenu();
                            }
                            MainActivity.debugLog("\u00f0\u0178\u201c\u00ba SHOWING RECENT CHANNELS");
                            activity.dvrEnabled = true;
                            activity.hideChannelPreview();
                            // main_text is set to GONE (8) so it does not show over the recent
                            // list.
                            View findViewById = activity.findViewById(ViewIds.main_text);
                            if (findViewById != null) {
                                findViewById.setVisibility(8);
                            }
                            RecentChannelsManager recentChannelsManager = activity.recentChannelsManager;
                            if (recentChannelsManager == null) {
                                recentChannelsManager = null;
                            }
                            // The shared allChannels list is cleared and refilled in place from
                            // the recent entries, so the adapter reads the new contents after
                            // notifyDataSetChanged below.
                            List recentChannels = recentChannelsManager.getRecentChannels();
                            ArrayList<Channel2> arrayList = activity.allChannels;
                            arrayList.clear();
                            Iterator it = recentChannels.iterator();
                            while (it.hasNext()) {
                                RecentChannel recentChannel = (RecentChannel) it.next();
                                // With parental control on, a recent entry in a locked category is
                                // not shown and is also removed from the recents store, so it does
                                // not return next time.
                                if (activity.parentalControlActive && MainActivity.isParentalLockedCategory(recentChannel.getCategoryId())) {
                                    RecentChannelsManager recentChannelsManager2 = activity.recentChannelsManager;
                                    if (recentChannelsManager2 == null) {
                                        recentChannelsManager2 = null;
                                    }
                                    recentChannelsManager2.removeRecentChannel(recentChannel.getStreamId());
                                } else {
                                    Object found = null;
                                    // The live Channel2 is looked up by stream id, first in
                                    // channelList3 and then in categoryChannels; the first match
                                    // wins.
                                    Iterator it2 = activity.channelList3.iterator();
                                    while (it2.hasNext()) {
                                        Object next = it2.next();
                                        if (((Channel2) next).getStreamId() == recentChannel.getStreamId()) {
                                            found = next;
                                            break;
                                        }
                                    }
                                    Channel2 channel = (Channel2) found;
                                    if (channel == null) {
                                        Iterator it3 = activity.categoryChannels.iterator();
                                        while (it3.hasNext()) {
                                            Object next2 = it3.next();
                                            if (((Channel2) next2).getStreamId() == recentChannel.getStreamId()) {
                                                channel = (Channel2) next2;
                                                break;
                                            }
                                        }
                                    }
                                    if (channel != null) {
                                        arrayList.add(channel);
                                    } else {
                                        // When neither list has the stream, a minimal live
                                        // Channel2 is built from the recent entry; its number is
                                        // the stored position plus one, so position 0 shows as
                                        // channel 1.
                                        arrayList.add(new Channel2(recentChannel.getChannelPosition() + 1, recentChannel.getName(), "live", recentChannel.getStreamId(), recentChannel.getStreamIcon(), null, null, recentChannel.getCategoryId(), null, null, 1, null, null, null, 8192, null));
                                    }
                                }
                            }
                            // Empty-state handling runs after the list is rebuilt, so a recents
                            // list left empty by parental filtering is caught too.
                            activity.updateEmptyState();
                            RecyclerView.Adapter adapter = activity.categoryAdapter;
                            if (adapter == null) {
                                adapter = null;
                            }
                            adapter.notifyDataSetChanged();
                            View view2 = activity.controlsBar;
                            if (view2 == null) {
                                view2 = null;
                            }
                            // The controls bar is made VISIBLE (0) and fully opaque so it shows
                            // even if an earlier hide left its alpha at 0.
                            view2.setVisibility(0);
                            View view3 = activity.controlsBar;
                            if (view3 == null) {
                                view3 = null;
                            }
                            view3.setAlpha(1.0f);
                            // Focus is moved by posting action 29 to the recycler, so it runs
                            // after the recycler has laid out the new items and getChildAt(0) can
                            // return a row.
                            RecyclerView recyclerView = activity.categoryRecycler;
                            (recyclerView != null ? recyclerView : null).post(new MainActivityTask2(29, this.activity));
                        }
                    }
                }
                return;
            case 2:
                // Hides the control bar with GONE (8) when it exists.
                View view4 = activity.controlBar;
                if (view4 != null) {
                    view4.setVisibility(8);
                    return;
                }
                return;
            case 3:
                AtomicInteger atomicInteger = MainActivity.instanceCounter;
                // Long press of the left key starts time-shift only when the activity is alive and
                // no other overlay, menu or mode is active.
                if (!activity.isFinishing() && !activity.isDestroyed() && !activity.vodModeActive && !activity.dashboardOpen && !activity.blurEnabled && !activity.categoryMenuOpen && !activity.controlsHidden && !activity.dvrEnabled && !activity.isSettingsShowing()) {
                    MainActivity.debugLog("\u00f0\u0178\u201c\u00a1 Left key long press - Activating TimeShift");
                    // Starting time-shift needs the current channel to have catch-up. When time-shift
                    // is already active, the overlay is reopened regardless.
                    if (!activity.timeShiftActive) {
                        Channel2 channel2 = activity.currentChannel;
                        if (channel2 != null && channel2.hasCatchup()) {
                            activity.showTimeShiftOverlay();
                            return;
                        } else {
                            activity.showToast(activity.getString(R.string.timeshift_not_available));
                            return;
                        }
                    } else {
                        activity.showTimeShiftOverlay();
                        return;
                    }
                } else {
                    return;
                }
            case 4:
                // When codecRebootApplied is set, the codec settings are reapplied; otherwise live
                // playback is restored without the two options.
                if (activity.codecRebootApplied) {
                    activity.applyCodecSettings();
                    return;
                } else {
                    activity.restoreLivePlayback(false, false);
                    return;
                }
            case 5:
                // The trigger flag is cleared first, so a later attempt can run again even when
                // this one exits early.
                activity.guideTriggeredOnce = false;
                if (!activity.isFinishing() && !activity.isDestroyed() && !activity.dashboardOpen && !activity.vodModeActive) {
                    Channel2 channel3 = activity.currentChannel;
                    if (channel3 != null && channel3.hasCatchup()) {
                        SharedPreferences prefs = activity.prefs;
                        // The guide is shown only if all guides are enabled, the remote tutorial
                        // is not pending, the time-shift guide has not been seen, and it has not
                        // already been shown this session.
                        if (!(prefs == null ? null : prefs).getBoolean("pref_all_guides_disabled", false) && !(prefs == null ? null : prefs).getBoolean("pref_remote_tutorial_pending", false) && !(prefs == null ? null : prefs).getBoolean("pref_timeshift_guide_seen", false) && !activity.guideShownThisSession) {
                            Dialog dialog = activity.openPlayerDialog;
                            // With the player dialog open, the guide is shown over it in place of
                            // the full tutorial.
                            if (dialog != null && dialog.isShowing()) {
                                activity.showTimeshiftGuide();
                                return;
                            }
                            View findViewById2 = activity.findViewById(ViewIds.fragment_container);
                            // The full tutorial needs the fragment container to be hidden or
                            // absent and no controls, blur or category menu showing.
                            if ((findViewById2 == null || findViewById2.getVisibility() != 0) && !activity.controlsHidden && !activity.blurEnabled && !activity.categoryMenuOpen) {
                                try {
                                    activity.showTimeShiftTutorial(false);
                                    return;
                                } catch (Throwable unused) {
                                    return;
                                }
                            } else {
                                return;
                            }
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case 6:
                if (!activity.dashboardOpen) {
                    // The flag is set before the checks, so the channel list knows its category
                    // menu was asked for by long press.
                    activity.categoryMenuOpenedByLongPress = true;
                    MainActivity.debugLog("[MENU] Long press detected - opening channel list with category menu");
                    // Other overlays (top menu, recent channels, info bar) are closed before the
                    // channel list opens.
                    if (!activity.vodModeActive && !activity.dashboardOpen && !activity.timeShiftActive) {
                        if (activity.controlsHidden) {
                            activity.hideTopMenu();
                        }
                        if (activity.dvrEnabled) {
                            activity.hideRecentChannels();
                        }
                        if (activity.infoBarVisible) {
                            activity.hideInfoBar();
                        }
                        if (!activity.blurEnabled) {
                            activity.showChannelList();
                        }
                        // Action 28 is posted to the list view so the refresh runs after the list
                        // has been shown.
                        View view5 = activity.channelListView;
                        (view5 != null ? view5 : null).post(new MainActivityTask2(28, this.activity));
                        return;
                    }
                    return;
                }
                return;
            case 7:
                // Switches to the first channel of the current category and resets the index to 0;
                // an empty category does nothing.
                ArrayList<Channel2> arrayList2 = activity.categoryChannels;
                if (!arrayList2.isEmpty()) {
                    Channel2 channel4 = arrayList2.get(0);
                    activity.currentChannelIndex = 0;
                    MainActivity.switchChannel(channel4, activity);
                    RegexUtils.logMessage("\u00f0\u0178\u201d\u201e Switched to first channel: ", channel4.getName());
                    return;
                }
                return;
            case 8:
                // The loading overlay stays up while auto-recovery runs or time-shift is active.
                if (!activity.autoRecoveryRunning && !activity.timeShiftActive) {
                    activity.hideLoadingOverlay();
                    return;
                }
                return;
            case 9:
                AtomicInteger atomicInteger2 = MainActivity.instanceCounter;
                // When another overlay is active, the preview is hidden in place of showing the
                // number.
                if (activity.hasActiveOverlay()) {
                    activity.hideChannelPreview();
                    return;
                }
                // The number label is set to GONE and the number text to VISIBLE.
                View view6 = activity.channelPositionNumberLabel;
                if (view6 == null) {
                    view6 = null;
                }
                view6.setVisibility(8);
                View view7 = activity.channelPositionNumberText;
                if (view7 != null) {
                    view = view7;
                }
                view.setVisibility(0);
                // Any pending EPG fetch is removed before the new post, so quick repeats wait for
                // a single call 2000 ms after the last one.
                Handler handler = activity.ioHandler;
                ChannelCategoryLoader channelCategoryLoader = activity.fetchEpgRunnable;
                handler.removeCallbacks(channelCategoryLoader);
                handler.postDelayed(channelCategoryLoader, 2000L);
                return;
            case 10:
                AtomicInteger atomicInteger3 = MainActivity.instanceCounter;
                Fragment containerFragment = activity.getSupportFragmentManager().findFragmentById(ViewIds.fragment_container);
                // Playback is restored only when the fragment container holds no visible fragment.
                if (containerFragment == null || !containerFragment.isVisible()) {
                    if (activity.codecRebootApplied) {
                        activity.applyCodecSettings();
                        return;
                    } else {
                        activity.restoreLivePlayback(false, false);
                        return;
                    }
                } else {
                    return;
                }
            case 11:
                // Clears the exit-pending flag, so the next back press starts the exit sequence
                // over.
                activity.exitPending = false;
                return;
            case 12:
                if (!activity.controlsHidden) {
                    View view8 = activity.bottomBarView;
                    (view8 != null ? view8 : null).setVisibility(8);
                    return;
                }
                return;
            case 13:
                AtomicInteger atomicInteger4 = MainActivity.instanceCounter;
                // The native check runs only below SDK 34. A thrown error becomes a Failure2,
                // which is then read as false, so any failure logs the warning line.
                int i = Build.VERSION.SDK_INT;
                if (i < 34) {
                    Object performSecurityCheck;
                    try {
                        performSecurityCheck = NativeUtils.INSTANCE.performSecurityCheck(activity);
                    } catch (Throwable th) {
                        performSecurityCheck = new Failure2(th);
                    }
                    if (performSecurityCheck instanceof Failure2) {
                        performSecurityCheck = false;
                    }
                    securityCheckPassed = ((Boolean) performSecurityCheck).booleanValue();
                }
                String message = securityCheckPassed ? "[SECURE] Security check completed" : "[WARN] Security check unavailable or reported a threat";
                activity.getClass();
                MainActivity.debugLog(message);
                return;
            case 14:
                // Sets the channel cache lock on.
                activity.setChannelCacheLock(true);
                return;
            case 15:
                AtomicInteger atomicInteger5 = MainActivity.instanceCounter;
                activity.getClass();
                MainActivity.debugLog("[START] AGGRESSIVE PRELOAD: Loading all categories in background...");
                // A failed background refresh is logged and does not stop the periodic refresh
                // from being scheduled.
                try {
                    activity.refreshInBackground(false);
                } catch (Exception e2) {
                    RegexUtils.logMessage("[ERR] Background refresh failed: ", e2.getMessage());
                }
                try {
                    MainActivity.debugLog("\u00e2\u008f\u00b0 Starting periodic smart refresh (every 15 minutes)");
                    // The runnable is stored on the activity before posting, so it can be found
                    // and removed later; the first run comes after healthCheckIntervalMs.
                    PeriodicSmartRefreshRunnable refreshTask = new PeriodicSmartRefreshRunnable(activity);
                    activity.smartRefreshRunnable = refreshTask;
                    activity.navigationHandler.postDelayed(refreshTask, activity.healthCheckIntervalMs);
                    return;
                } catch (Exception e3) {
                    RegexUtils.logMessage("[ERR] Periodic refresh failed: ", e3.getMessage());
                    return;
                }
            case 16:
                AtomicInteger atomicInteger6 = MainActivity.instanceCounter;
                activity.getClass();
                MainActivity.debugLog("[VOD] Opening VOD from movie player back button");
                // vodModeActive is set before openVod, so checks made during the open see VOD
                // mode.
                activity.vodModeActive = true;
                activity.openVod();
                return;
            case 17:
                // After a theme restart, live playback is restored only outside VOD and when it is
                // not already running.
                if (!activity.vodModeActive && !activity.isFinishing()) {
                    if (activity.isPlaybackActive()) {
                        MainActivity.debugLog("\uD83C\uDFA8 Theme restart restore skipped - live playback already active");
                        return;
                    } else {
                        MainActivity.debugLog("\u00f0\u0178\u017d\u00a8 Theme restart detected - forcing live playback restore");
                        activity.restoreLivePlayback(true, false);
                        return;
                    }
                } else {
                    return;
                }
            case 18:
                AtomicInteger atomicInteger7 = MainActivity.instanceCounter;
                // The remote tutorial is shown only while the activity is alive.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.showRemoteTutorial(0, 8, false, false);
                    return;
                }
                return;
            case 19:
                // Refreshes the surfaces of the playback controller when it exists.
                VlcPlayer2 vlcPlayer = activity.playbackController;
                if (vlcPlayer != null) {
                    vlcPlayer.refreshSurfaces();
                    return;
                }
                return;
            case 20:
                AtomicInteger atomicInteger8 = MainActivity.instanceCounter;
                activity.handleBackPress2();
                return;
            case 21:
                AtomicInteger atomicInteger9 = MainActivity.instanceCounter;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    MainActivity.debugLog("[TV] force_restore_live intent received - returning to Live TV");
                    activity.returnToLiveTv();
                    return;
                }
                return;
            case 22:
                AtomicInteger atomicInteger10 = MainActivity.instanceCounter;
                activity.autoStart();
                return;
            case 23:
                // The channel strip slides in only while controls are hidden and time-shift is
                // off.
                if (activity.controlsHidden && !activity.timeShiftActive) {
                    View view9 = activity.channelStrip;
                    if (view9 == null) {
                        view9 = null;
                    }
                    view9.animate().cancel();
                    View view10 = activity.channelStrip;
                    if (view10 == null) {
                        view10 = null;
                    }
                    View view11 = activity.channelStrip;
                    if (view11 == null) {
                        view11 = null;
                    }
                    // The strip is placed one full height above its rest position, then animated
                    // to 0 over 300 ms with a decelerating curve; cancelling first stops an
                    // earlier slide from fighting this one.
                    view10.setTranslationY(-(float) view11.getHeight());
                    LinearLayout linearLayout = activity.channelStrip;
                    ViewPropertyAnimator animate = (linearLayout != null ? linearLayout : null).animate();
                    animate.translationY(0.0f).setDuration(300L).setInterpolator(new DecelerateInterpolator()).start();
                    return;
                }
                return;
            case 24:
                if (activity.controlsHidden) {
                    View view12 = activity.bottomBarView;
                    // Focus is corrected only while the bottom bar is on screen.
                    if ((view12 != null ? view12 : null).isShown()) {
                        Set menuIds = SetsKt.setOf(new Integer[]{ViewIds.menu_live_tv, ViewIds.menu_mediathek, ViewIds.menu_vod2, ViewIds.menu_settings, ViewIds.menu_message, ViewIds.menu_refresh, ViewIds.menu_speedtest, ViewIds.menu_profile, ViewIds.menu_playlist_refresh, ViewIds.menu_exit});
                        View bottomBar = activity.bottomBarView;
                        View focused = (bottomBar != null ? bottomBar : null).findFocus();
                        // If focus is not on one of these menu items (a null focus counts as not
                        // on one), it is moved to the logo.
                        if (!menuIds.contains(focused != null ? Integer.valueOf(focused.getId()) : null)) {
                            View view13 = activity.logoImage;
                            // When a plain focus request fails, the touch variant is tried as a
                            // fallback.
                            if (!(view13 != null ? view13 : null).requestFocus()) {
                                ImageView imageView = activity.logoImage;
                                (imageView != null ? imageView : null).requestFocusFromTouch();
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 25:
                AtomicInteger atomicInteger11 = MainActivity.instanceCounter;
                Fragment settingsFragment = activity.getSupportFragmentManager().findFragmentByTag("SettingsFragment");
                // The settings wizard counts as open only when the SettingsFragment is visible and
                // the container is VISIBLE (0); if either check fails, it is reopened.
                boolean z = settingsFragment != null && settingsFragment.isVisible();
                if (activity.findViewById(ViewIds.fragment_container).getVisibility() != 0) {
                    containerVisible = false;
                }
                if (!z || !containerVisible) {
                    MainActivity.debugLog("[FIRST_RUN] Wizard UI not visible, forcing reopen");
                    activity.showSettingsFragment(true);
                    return;
                }
                return;
            case 26:
                AtomicInteger atomicInteger12 = MainActivity.instanceCounter;
                activity.hideInfoBar();
                return;
            case 27:
                // Re-selects the active category, telling selectCategory whether a current channel
                // exists.
                if (activity.blurEnabled) {
                    int i2 = activity.activeCategoryIndex;
                    Channel2 channel5 = activity.currentChannel;
                    if (channel5 != null) hasCurrentChannel = true;
                    activity.selectCategory(i2, hasCurrentChannel);
                    return;
                }
                return;
            case 28:
                // Refreshes the channel list only while blur is on and the category menu is
                // closed.
                if (activity.blurEnabled && !activity.categoryMenuOpen) {
                    activity.refreshChannelList();
                    return;
                }
                return;
            default:
                // Reached by action 29: with the recent list shown, not in time-shift and not
                // empty, focus goes to the recycler's first row if it has been laid out.
                if (activity.dvrEnabled && !activity.timeShiftActive && !activity.allChannels.isEmpty()) {
                    RecyclerView recyclerView2 = activity.categoryRecycler;
                    View childAt = (recyclerView2 != null ? recyclerView2 : null).getChildAt(0);
                    if (childAt != null) {
                        childAt.requestFocus();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
