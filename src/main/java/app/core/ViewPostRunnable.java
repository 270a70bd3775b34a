package app.core;

import android.view.View;

/**
 * A step posted to a view's queue; kind 0 moves focus into the view once it is laid out (the
 * settings menu's right key hands focus to the open panel).
 */
public final class ViewPostRunnable implements Runnable {
    public final View view;
    public final int kind;

    public ViewPostRunnable(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                view.requestFocus();
                return;
            default:
                throw new IllegalArgumentException("ViewPostRunnable kind " + kind);
        }
    }
}
