package app.core;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import android.graphics.drawable.Drawable;

/**
 * Forwards a child drawable's callbacks to the host drawable.
 */
public final class DrawableCallbackBridge implements Drawable.Callback {
    public final AnimatedVectorDrawableCompat host;

    public DrawableCallbackBridge(AnimatedVectorDrawableCompat host) { this.host = host; }

    /**
     * Which child invalidated is ignored; the whole host redraws.
     */
    @Override public final void invalidateDrawable(Drawable who) { host.invalidateSelf(); }
    // Reroutes scheduling to the host drawable
    @Override public final void scheduleDrawable(Drawable who, Runnable what, long when) { host.scheduleSelf(what, when); }
    /**
     * Must mirror scheduleDrawable so a runnable scheduled on the host can be removed.
     */
    @Override public final void unscheduleDrawable(Drawable who, Runnable what) { host.unscheduleSelf(what); }
}
