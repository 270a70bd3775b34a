package app.core;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * An animated icon drawable; the callbacks in sources are told when its animation starts and
 * ends, and retint it from their tint source.
 */
public abstract class TintedIconView extends Drawable {
    public final ArrayList sources = new ArrayList();
}
