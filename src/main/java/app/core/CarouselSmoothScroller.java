/*
 * LinearSmoothScroller whose behavior in each override is chosen by mode: mode 0 serves a
 * CenterSnapHelper owner, mode 1 a CarouselLayoutManager owner, and any other mode uses the base
 * scroller. Mode 0 scrolls faster than the default, caps the scroll time, and once the target view
 * is found aims at the snap helper's final snap distance with a deceleration curve. Mode 1 adds no
 * extra offset to make a view visible and takes its scroll direction from the carousel layout
 * manager.
 */
package app.core;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselSmoothScroller extends LinearSmoothScroller {
    public final int mode;
    /**
     * Cast to CenterSnapHelper on mode 0 paths and to CarouselLayoutManager on mode 1 paths, so
     * the owner must match the mode or those paths throw ClassCastException.
     */
    public final Object owner;

    public CarouselSmoothScroller(Object obj, Context context, int i) {
        super(context);
        this.mode = i;
        this.owner = obj;
    }

    @Override
    public int calculateDxToMakeVisible(View view, int i) {
        switch (this.mode) {
            case 1:
                ((CarouselLayoutManager) this.owner).getClass();
                return 0;
            default:
                return super.calculateDxToMakeVisible(view, i);
        }
    }

    @Override
    public int calculateDyToMakeVisible(View view, int i) {
        switch (this.mode) {
            case 1:
                ((CarouselLayoutManager) this.owner).getClass();
                return 0;
            default:
                return super.calculateDyToMakeVisible(view, i);
        }
    }

    @Override
    public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        switch (this.mode) {
            case 0:
                // Milliseconds per pixel falls as density rises, e.g. at 400 dpi this gives 0.25
                // ms per pixel.
                return 100.0f / displayMetrics.densityDpi;
            default:
                return super.calculateSpeedPerPixel(displayMetrics);
        }
    }

    @Override
    public int calculateTimeForScrolling(int i) {
        switch (this.mode) {
            case 0:
                // Any scroll is capped at 100 ms, so even long distances finish quickly.
                return Math.min(100, super.calculateTimeForScrolling(i));
            default:
                return super.calculateTimeForScrolling(i);
        }
    }

    @Override
    public PointF computeScrollVectorForPosition(int i) {
        switch (this.mode) {
            case 1:
                return ((CarouselLayoutManager) this.owner).computeScrollVectorForPosition(i);
            default:
                return super.computeScrollVectorForPosition(i);
        }
    }

    @Override
    public void onTargetFound(View view, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
        switch (this.mode) {
            case 0:
                CenterSnapHelper centerSnapHelper = (CenterSnapHelper) this.owner;
                int[] snapDistances = centerSnapHelper.calculateDistanceToFinalSnap(centerSnapHelper.recyclerView.getLayoutManager(), view);
                int dx = snapDistances[0];
                int dy = snapDistances[1];
                // Time comes from the larger axis distance, e.g. dx -300 and dy 40 give the
                // deceleration time for 300 px.
                int time = calculateTimeForDeceleration(Math.max(Math.abs(dx), Math.abs(dy)));
                // A zero time means there is nothing to move, so the action is left untouched.
                if (time > 0) {
                    DecelerateInterpolator decelerateInterpolator = this.mDecelerateInterpolator;
                    action.update(dx, dy, time, decelerateInterpolator);
                    return;
                }
                return;
            default:
                super.onTargetFound(view, state, action);
                return;
        }
    }
}
