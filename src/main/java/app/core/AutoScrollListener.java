/*
 * Works out whether, which way and how fast a ListView should scroll on its own while a touch
 * rests near one of its edges. For each down or move event, computeVelocity turns the position
 * into a signed speed per axis, using computeEdgeFactor to rate how deep the pointer sits in an
 * edge zone. The speeds are kept in the VolumeFader state, whose baseVolume holds the horizontal
 * and maxVolume the vertical value. When canScroll allows it, a TaskRunnable2 is run, at once or
 * after the tap timeout; lifting or cancelling the touch calls updateScrollAnimation.
 */
package app.core;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import androidx.core.view.ViewCompat;

import java.util.WeakHashMap;

public final class AutoScrollListener implements View.OnTouchListener {
    public static final int tapTimeout = ViewConfiguration.getTapTimeout();
    public final VolumeFader scrollState;
    public final View container;
    public final ListView listView;
    public final AccelerateInterpolator interpolator;
    public final float[] relativeVelocity;
    public final float[] maxRelativeVelocity;
    public final float[] velocityScale;
    public final float[] minVelocity;
    public final float[] maxVelocity;
    public final int edgeType;
    public final int activationDelay;
    public boolean enabled;
    public boolean scrollActive;
    public TaskRunnable2 scrollTask;
    public boolean scrolling;
    public boolean deferred;
    public boolean touchDown;

    public AutoScrollListener(ListView listView) {
        VolumeFader fader = new VolumeFader();
        fader.startTime = Long.MIN_VALUE;
        fader.fadeOutStart = -1L;
        fader.pauseUntil = 0L;
        this.scrollState = fader;
        this.interpolator = new AccelerateInterpolator();
        float[] maxRel = {Float.MAX_VALUE, Float.MAX_VALUE};
        this.maxRelativeVelocity = maxRel;
        float[] vel = {0.0f, 0.0f};
        this.relativeVelocity = vel;
        float[] scale = {0.0f, 0.0f};
        this.velocityScale = scale;
        float[] minVel = {0.0f, 0.0f};
        this.minVelocity = minVel;
        float[] maxVel = {Float.MAX_VALUE, Float.MAX_VALUE};
        this.maxVelocity = maxVel;
        this.container = listView;
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        float density = metrics.density;
        // Speed limits are dp per second turned into pixels per millisecond: dp times density,
        // rounded to whole pixels, divided by 1000. With density 2 the maximum is 3150 px, so 3.15
        // px/ms, and the minimum is 630 px, so 0.63 px/ms.
        float v = density * 1575.0f;
        int maxPx = (int) (v + 0.5f);
        float maxV = maxPx / 1000.0f;
        maxVel[0] = maxV;
        maxVel[1] = maxV;
        float v2 = density * 315.0f;
        int minPx = (int) (v2 + 0.5f);
        float minV = minPx / 1000.0f;
        minVel[0] = minV;
        minVel[1] = minV;
        this.edgeType = 1;
        maxRel[0] = Float.MAX_VALUE;
        maxRel[1] = Float.MAX_VALUE;
        // Each edge zone spans 20% of the touched view's size on its axis, and speeds scale by
        // 0.001 of the container's size.
        vel[0] = 0.2f;
        vel[1] = 0.2f;
        scale[0] = 0.001f;
        scale[1] = 0.001f;
        this.activationDelay = tapTimeout;
        fader.fadeInDuration = 500;
        fader.fadeStep = 500;
        this.listView = listView;
    }

    public static float clamp(float f, float min, float max) {
        if (f > max) return max;
        if (f < min) return min;
        return f;
    }

    /**
     * Index 0 is the x axis and 1 the y axis. Example with size 1000, pos 50, a 1000 px container
     * and density 2: zone 200, edge1 = 1 - 50/200 = 0.75, edge2 = 0, diff = -0.75; the accelerate
     * interpolator squares it to 0.5625, scale is 1.0, and the 0.5625 is raised to the 0.63
     * minimum and negated to -0.63, scrolling toward the start.
     */
    public final float computeVelocity(float pos, float size, float viewSize, int index) {
        float[] arr = this.relativeVelocity;
        float relative = arr[index] * size;
        float maxRel = this.maxRelativeVelocity[index];
        float clamped = clamp(relative, 0.0f, maxRel);
        float edge1 = computeEdgeFactor(pos, clamped);
        float edge2 = computeEdgeFactor(size - pos, clamped);
        float diff = edge2 - edge1;
        float factor;
        if (diff < 0.0f) {
            float interp = this.interpolator.getInterpolation(-diff);
            factor = Math.max(-1.0f, Math.min(interp, 1.0f)) * -1.0f;
        } else if (diff > 0.0f) {
            float interp = this.interpolator.getInterpolation(diff);
            factor = Math.min(interp, 1.0f);
            factor = Math.max(-1.0f, factor);
        } else {
            factor = 0.0f;
        }
        // Outside both zones the result stays 0 instead of being raised to the minimum speed.
        if (factor == 0.0f) return 0.0f;

        float scale = this.velocityScale[index] * viewSize;
        float minV = this.minVelocity[index];
        float maxV = this.maxVelocity[index];
        if (factor > 0.0f) {
            return clamp(factor * scale, minV, maxV);
        }
        return clamp(-factor * scale, minV, maxV) * -1.0f;
    }

    /**
     * With type 1, a value inside the zone falls linearly from 1 at the edge to 0 at the zone's
     * far side. A negative value, the pointer beyond the edge, counts as full depth only while
     * scrolling is already under way, so leaving the view keeps a scroll going but cannot start
     * one.
     */
    public final float computeEdgeFactor(float value, float size) {
        if (size == 0.0f) return 0.0f;
        int type = this.edgeType;
        if (type == 0 || type == 1) {
            if (value < size) {
                if (value >= 0.0f) return 1.0f - value / size;
                if (this.scrolling && type == 1) return 1.0f;
            }
            return 0.0f;
        }
        if (type == 2 && value < 0.0f) {
            return value / -size;
        }
        return 0.0f;
    }

    /**
     * While scrollActive is set, only scrolling is cleared. Otherwise the time since startTime,
     * floored at 0 and capped at fadeStep, becomes fadeOutDuration, and volumeAt(now) is kept as
     * finalLevel with now as fadeOutStart.
     */
    public final void updateScrollAnimation() {
        if (this.scrollActive) {
            this.scrolling = false;
            return;
        }
        VolumeFader state = this.scrollState;
        int dur = 0;
        long now = AnimationUtils.currentAnimationTimeMillis();
        int elapsed = (int) (now - state.startTime);
        if (elapsed > state.fadeStep) {
            dur = state.fadeStep;
        } else if (elapsed >= 0) {
            dur = elapsed;
        }
        state.fadeOutDuration = dur;
        state.finalLevel = state.volumeAt(now);
        state.fadeOutStart = now;
    }

    /**
     * Only the vertical speed sets the direction; a zero speed gives 0/0 = NaN, which casts to 0
     * and returns false. Downward needs items below the visible ones or a last child reaching past
     * the list height; upward needs items above or a first child with its top above 0.
     */
    public final boolean canScroll() {
        VolumeFader state = this.scrollState;
        float maxV = state.maxVolume;
        int dir = (int) (maxV / Math.abs(maxV));
        float absBase = Math.abs(state.baseVolume);
        if (dir != 0) {
            ListView lv = this.listView;
            int count = lv.getCount();
            if (count == 0) return false;
            int childCount = lv.getChildCount();
            int first = lv.getFirstVisiblePosition();
            if (dir > 0) {
                if (first + childCount < count) return true;
                int bottom = lv.getChildAt(childCount - 1).getBottom();
                int height = lv.getHeight();
                if (bottom > height) return true;
            } else {
                if (dir < 0) {
                    if (first > 0) return true;
                    int top = lv.getChildAt(0).getTop();
                    if (top < 0) return true;
                }
            }
        }
        return false;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (!enabled) return false;

        int action = event.getActionMasked();
        // A down event clears deferred, so the first start of each gesture waits activationDelay;
        // down and move go on to compute speeds, up and cancel end through updateScrollAnimation,
        // and other actions are ignored.
        if (action == MotionEvent.ACTION_DOWN) {
            touchDown = true;
            deferred = false;
            // fall through
        } else if (action != MotionEvent.ACTION_UP) {
            if (action != MotionEvent.ACTION_MOVE) {
                if (action == MotionEvent.ACTION_CANCEL) {
                    updateScrollAnimation();
                }
                return false;
            }
        } else {
            updateScrollAnimation();
            return false;
        }

        float x = event.getX();
        float vw = v.getWidth();
        View c = this.container;
        float cw = c.getWidth();
        float velX = computeVelocity(x, vw, cw, 0);
        
        float y = event.getY();
        float vh = v.getHeight();
        float ch = c.getHeight();
        float velY = computeVelocity(y, vh, ch, 1);
        
        VolumeFader state = this.scrollState;
        state.baseVolume = velX;
        state.maxVolume = velY;

        // The task is created once and reused; after a start, deferred makes later starts in the
        // same gesture run it immediately.
        if (!this.scrolling && canScroll()) {
            if (this.scrollTask == null) {
                this.scrollTask = new TaskRunnable2(this, 1);
            }
            this.scrolling = true;
            this.scrollActive = true;

            int delay = this.activationDelay;
            if (deferred || delay <= 0) {
                this.scrollTask.run();
            } else {
                TaskRunnable2 task = this.scrollTask;
                WeakHashMap tagMap = ViewCompatCache.cache;
                ViewCompat.postOnAnimationDelayed(c, task, delay);
            }
            deferred = true;
        }

        return false;
    }
}
