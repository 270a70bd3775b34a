package app.core;

import android.content.Context;

/**
 * A screen whose animation end switches it to its television layout when the device is a TV.
 */
public interface AnimatedView {
    Context getContext();

    void applyTelevisionMode();
}
