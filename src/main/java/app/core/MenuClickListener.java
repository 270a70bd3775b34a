/*
 * Sends each menu or touch-target click to one MainActivity action, chosen by the fixed index
 * given at construction. One listener instance serves one entry, and each case decides whether to
 * pause playback, hide the menu, set the VOD flag and then open a screen. The order matters: the
 * mode flag is set and the menu is hidden before the new screen is opened.
 */
package app.core;

import android.view.View;

import com.renmerix.mooda.tv.activities.MainActivity;

import java.util.concurrent.atomic.AtomicInteger;

public final class MenuClickListener implements View.OnClickListener {

    /**
     * Index of the entry this listener serves; 0 to 13 have their own case and any other value
     * falls to the default.
     */
    public final int action;

    public final MainActivity activity;

    public MenuClickListener(int i, MainActivity mainActivity) {
        this.action = i;
        this.activity = mainActivity;
    }

    // Each action index belongs to one menu entry or touch target.
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        switch (this.action) {
            case 0: {
                AtomicInteger counter = MainActivity.instanceCounter;
                // Outside phone touch mode the click does nothing at all.
                if (activity.isPhoneTouchMode()) {
                    MainActivity.debugLog("[PHONE_TOUCH] Left category preview tapped");
                    activity.selectPreviousCategory();
                    return;
                }
                return;
            }
            case 1: {
                AtomicInteger counter = MainActivity.instanceCounter;
                if (activity.isPhoneTouchMode()) {
                    MainActivity.debugLog("[PHONE_TOUCH] Right category preview tapped");
                    activity.selectNextCategory();
                    return;
                }
                return;
            }
            case 2:
                // Acts only in the phone layout and only while the category menu is closed, so a
                // second tap does not open it again.
                if (activity.phoneLayout && !activity.categoryMenuOpen) {
                    MainActivity.debugLog("[PHONE_TOUCH] Current category tapped - opening category menu");
                    activity.openCategoryMenu();
                    return;
                }
                return;

            case 3:
                // The dashboard check comes first, so a visible dashboard wins over VOD mode; in
                // every branch the menu ends up hidden.
                if (activity.dashboardVisible) {
                    activity.showLiveTv(null);
                    activity.hideMenu();
                    MainActivity.debugLog("\u00f0\u0178\u201c\u00ba Switching from Dashboard to Live TV");
                } else if (activity.vodMode) {
                    activity.returnToLiveTv();
                    activity.hideMenu();
                    MainActivity.debugLog("\u00f0\u0178\u201c\u00ba Live TV selected from VOD");
                } else {
                    activity.hideMenu();
                    MainActivity.debugLog("\u00f0\u0178\u201c\u00ba Already in Live TV - menu hidden");
                }
                return;

            case 4: {

                AtomicInteger counter = MainActivity.instanceCounter;
                // The menu is hidden before finish(), so it is not left showing while the activity
                // closes.
                activity.hideMenu();

                activity.finish();

                MainActivity.debugLog("Exit selected");
                return;
            }
            case 5: {

                AtomicInteger counter = MainActivity.instanceCounter;
                activity.hideMenu();

                // VOD mode is set before openFilms(), so that call already runs with the flag on.
                activity.vodMode = true;

                MainActivity.debugLog("\u00f0\u0178\u017d\u00ac Film selected");
                activity.openFilms();
                return;
            }
            case 6: {

                AtomicInteger counter = MainActivity.instanceCounter;
                // Playback is paused before the menu is hidden and the settings screen opens;
                // messages, speed test and profile below follow the same order.
                activity.pausePlayback();
                activity.hideMenu();

                MainActivity.debugLog("\u00e2\u0161\u2122\u00ef\u00b8\u008f Settings selected");
                activity.openSettings(false);
                return;
            }
            case 7: {

                AtomicInteger counter = MainActivity.instanceCounter;
                activity.pausePlayback();
                activity.hideMenu();

                MainActivity.debugLog("\u00f0\u0178\u201c\u00a8 Messages selected");
                activity.openMessages();
                return;
            }
            case 8: {

                AtomicInteger counter = MainActivity.instanceCounter;
                activity.pausePlayback();
                activity.hideMenu();

                MainActivity.debugLog("\u00f0\u0178\u0161\u20ac Speed Test selected");
                activity.openSpeedTest();
                return;
            }
            case 9: {

                AtomicInteger counter = MainActivity.instanceCounter;
                // Playback is paused only when there is a current item; with none, home is shown
                // and nothing is paused.
                if (activity.getCurrentItem() != null) {
                    activity.pausePlayback();
                }

                activity.hideMenu();

                if (activity.getCurrentItem() != null) {
                    activity.openCurrentItem();
                    return;
                } else {
                    activity.showHome();
                    return;
                }
            }
            case 10: {

                AtomicInteger counter = MainActivity.instanceCounter;
                // Unlike settings or profile, home is shown without pausing playback.
                activity.hideMenu();

                activity.showHome();
                return;
            }
            case 11: {

                AtomicInteger counter = MainActivity.instanceCounter;
                activity.pausePlayback();
                activity.hideMenu();

                MainActivity.debugLog("[PROFILE] Profile selected");
                activity.openProfile();
                return;
            }
            case 12: {

                AtomicInteger counter = MainActivity.instanceCounter;
                activity.hideMenu();

                // As with films, VOD mode is set before the series screen opens.
                activity.vodMode = true;

                MainActivity.debugLog("[SERIES]\u00c2\u00ad Series selected");
                activity.openSeries();
                return;
            }
            case 13: {

                AtomicInteger counter = MainActivity.instanceCounter;
                // Opens its screen without hiding the menu or pausing playback.
                activity.openExtraScreen();
                return;
            }
            default:

                // Any index without its own case, negative ones included, opens the default
                // screen.
                activity.openDefaultScreen();
                return;
        }
    }
}
