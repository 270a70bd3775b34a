package app.core;

import android.view.View;
import android.view.ViewTreeObserver;

import com.renmerix.mooda.tv.activities.GlossyChannelFavoriteGesture;

/**
 * Kind 0 of FocusChangeDispatcher, split out word for word: the focus listener of
 * GlossyChannelFavoriteGesture, which builds its own (private) listener, so nothing constructs
 * this kind. It stays out of the build (README).
 */
public final class LeftOutFocusKinds implements ViewTreeObserver.OnGlobalFocusChangeListener {
    public final int kind;
    public final Object target;

    public LeftOutFocusKinds(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onGlobalFocusChanged(View oldFocus, View newFocus) {
        switch (kind) {
            case 0:
                GlossyChannelFavoriteGesture viewShorts = (GlossyChannelFavoriteGesture) target;
                GlossyChannelFavoriteGesture.Target currentTarget = viewShorts.currentTarget;
                View row = currentTarget != null ? currentTarget.row : null;
                // Focus moving outside the current target row ends the gesture. Without a target
                // row nothing changes.
                if (row != null && newFocus != row && !row.hasFocus()) {
                    viewShorts.gestureActive = false;
                }
                return;
        }
    }
}
