/*
 * Abstract base that declares Spannable without adding members, so subclasses supply every method.
 */
package app.core;

import android.text.Spannable;

public abstract class SpannableBase implements Spannable {
}
