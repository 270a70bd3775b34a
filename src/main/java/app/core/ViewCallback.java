/*
 * Defines three callbacks: one receives a View, and the other two signal hiding and showing.
 */
package app.core;

import android.view.View;

public interface ViewCallback {
    void bindView(View view);

    void onHide();

    void onShow();
}
