package app.core;

import android.view.View;

/**
 * Receives content into a view; returns the part it did not consume, or null when it took all.
 */
public interface OnReceiveContentListener2 {
    DelegateWrapper onReceiveContent(View view, DelegateWrapper payload);
}
