/*
 * Single-method callback that tests a View and returns whether it is accepted.
 */
package app.core;

import android.view.View;

public interface ViewPredicate3 {
    boolean accept(View view);
}
