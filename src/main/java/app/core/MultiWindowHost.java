/*
 * Lets callers register and unregister Consumer listeners for multi-window mode changes.
 */
package app.core;

import androidx.core.util.Consumer;

public interface MultiWindowHost {
    void addOnMultiWindowModeChangedListener(Consumer listener);

    void removeOnMultiWindowModeChangedListener(Consumer listener);
}
