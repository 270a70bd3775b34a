/*
 * Reacts to shared-preference changes for one of two targets, chosen by kind. With kind 1 it
 * restarts the activity's probe runnable on its retry handler, but only while polling is active
 * and when the active profile's favorites key or active_profile has changed. With any other kind
 * it posts a dashboard refresh to the recycler view when one of four list keys changes. An atomic
 * flag makes sure a change arriving while the flag is set queues nothing more.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;


import com.renmerix.mooda.tv.activities.MainActivity;

/**
 * One listener serves two targets: 1 casts it to MainActivity, and any other value casts it to
 * DashboardFragment (kind 0, a PrefFlow's listener nothing constructs, waits in
 * LeftOutPreferenceKinds).
 */
public final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final int kind;
    public final Object target;

    public PreferenceChangeListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String str) {
        switch (this.kind) {
            case 1:
                MainActivity activity = (MainActivity) this.target;
                // Starts true so that a null key counts as relevant and triggers the restart.
                boolean profileKeyChanged = true;
                if (str != null) {
                    boolean favoritesKeyChanged = false;
                    SharedPreferences mainPrefs = activity.prefs;
                    if (sharedPreferences == (mainPrefs == null ? null : mainPrefs)) {
                        SharedPreferences profilePrefs = activity.getSharedPreferences("mooda_channel_profiles", 0);
                        // The stored profile is clamped to 1..3. Profile 1 uses the bare
                        // favorites_channels key, and other profiles use a key built by
                        // CommonUtils.concatIntString from the number and the
                        // favorites_channels_profile_ prefix.
                        int activeProfile = IndexMath.coerceInInt(profilePrefs.getInt("active_profile", 1), 1, 3);
                        if (1 > activeProfile || activeProfile >= 4) {
                            throw new IllegalArgumentException("Failed requirement.".toString());
                        }
                        String activeFavKey = activeProfile == 1 ? "favorites_channels" : CommonUtils.concatIntString(activeProfile, "favorites_channels_profile_");
                        favoritesKeyChanged = str.equals(activeFavKey);
                    }
                    // The change is ignored only when the favorites key did not match and it was
                    // not active_profile on profilePreferences. The comparison is by identity, so
                    // only that same instance counts.
                    if (!favoritesKeyChanged && (sharedPreferences != activity.profilePreferences || !str.equals("active_profile"))) {
                        profileKeyChanged = false;
                    }
                }
                if (!activity.isPollingActive || !profileKeyChanged) {
                    return;
                }
                // Removing before posting keeps at most one pending run of probeState on the
                // handler.
                activity.retryHandler.removeCallbacks(activity.probeState);
                activity.retryHandler.post(activity.probeState);
                return;
            default:
                if (!(Intrinsics.areEqual(str, "watched_movies_list") || Intrinsics.areEqual(str, "watched_series_list") || Intrinsics.areEqual(str, "favorites_series_list") || Intrinsics.areEqual(str, "recent_channels_list"))) {
                    return;
                }
                DashboardFragment policy = (DashboardFragment) this.target;
                if (policy.recyclerView != null) {
                    // Only the call that switches the flag from false to true posts the runnable.
                    // Later changes return while the flag stays set.
                    if (!policy.loadingFlag.compareAndSet(false, true)) {
                        return;
                    }
                    View view = policy.recyclerView;
                    (view == null ? null : view).post(new DeferredFocusRunnable(policy, 4));
                    return;
                }
                return;
        }
    }
}
