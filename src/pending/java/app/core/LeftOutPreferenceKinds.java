package app.core;

import android.os.Handler;

/**
 * PreferenceChangeListener's kind 0, split out word for word: the listener of a preference flow
 * (PrefFlow: closed, key, handler, refreshTask) that no class of the tree is and nothing constructs.
 * Stays out of the build.
 */
final class LeftOutPreferenceKinds {
    final Object target;

    LeftOutPreferenceKinds(Object target) {
        this.target = target;
    }

    public final void onSharedPreferenceChanged(String str) {
        switch (0) {
            case 0:
                PrefFlow flow = (PrefFlow) this.target;
                if (flow.closed) {
                    return;
                }
                // Android sends a null key when preferences are cleared, so null is treated as a
                // change to any key.
                if (str == null || str.equals(flow.key)) {
                    Handler handler = flow.handler;
                    // Removing before posting collapses a burst of changes into one pending
                    // refresh.
                    handler.removeCallbacks(flow.refreshTask);
                    handler.post(flow.refreshTask);
                }
                return;
        }
    }
}
