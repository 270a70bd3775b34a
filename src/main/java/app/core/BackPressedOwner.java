/*
 * Lifecycle owner that also exposes an OnBackPressedDispatcher for back handling.
 */
package app.core;

import androidx.activity.OnBackPressedDispatcher;

public interface BackPressedOwner extends androidx.lifecycle.LifecycleOwner {
    OnBackPressedDispatcher getOnBackPressedDispatcher();
}
