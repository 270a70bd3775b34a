/*
 * Single-method callback contract that receives an Android Activity instance.
 */
package app.core;

import android.app.Activity;

public interface ActivityCallback {
    void onActivityAttached(Activity activity);
}
