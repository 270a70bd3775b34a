/*
 * Supplies an ActivityResultRegistry through its single getter, getResultLauncher.
 */
package app.core;

public interface ResultLauncherProvider {
    androidx.activity.result.ActivityResultRegistry getResultLauncher();
}
