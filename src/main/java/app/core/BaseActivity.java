/*
 * Declares an abstract Activity subclass that adds no members of its own.
 */
package app.core;

import android.app.Activity;

public abstract class BaseActivity extends Activity {
}
