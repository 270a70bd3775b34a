/*
 * Re-runs a channel category load whenever the fragment back stack changes while the activity
 * reports an overlay fragment as shown.
 */
package app.core;

public final class BackStackListener implements androidx.fragment.app.FragmentManager.OnBackStackChangedListener {
    public final com.renmerix.mooda.tv.activities.MainActivity activity;

    public BackStackListener(com.renmerix.mooda.tv.activities.MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBackStackChanged() {
        com.renmerix.mooda.tv.activities.MainActivity activity = this.activity;
        if (activity.isOverlayFragmentShown) {
            // Posting to the decor view defers the loader to the UI thread's queue, so it runs
            // after the back-stack transaction finishes rather than inside this callback.
            activity.getWindow().getDecorView().post(new ChannelCategoryLoader(1, activity));
        }
    }
}
