/*
 * Callback that receives a view's insets wrapped in WindowInsetsWrapper and returns the insets to
 * pass on.
 */
package app.core;

import android.view.View;

public interface WindowInsetsListener {
    WindowInsetsWrapper onApplyWindowInsets(View view, WindowInsetsWrapper insets);
}
