package app.core;

import android.content.res.ColorStateList;

/**
 * The tint an animated icon takes: its tint list and the state it is drawn in.
 */
public class TintSource {
    public ColorStateList tintList;
    public int[] state;
}
