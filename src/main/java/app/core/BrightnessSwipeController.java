/*
 * Watches the touch events a caller passes in for a one-finger vertical swipe that begins in a
 * narrow band just inside the left inset of the decor view. While the swipe lasts it writes the
 * window's screenBrightness and shows a rounded vertical bar in the content view whose fill height
 * follows the brightness. handleTouch is meant to be called for every MotionEvent of a gesture; it
 * keeps its state between calls in three flags and the start coordinates. The overlay is built on
 * the first adjusting move, hidden by a main-thread timer after moves stop, and torn down by
 * reset.
 */
package app.core;

import kotlin.ranges.RangesKt;
import kotlin.jvm.functions.Function0;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.WeakHashMap;

public final class BrightnessSwipeController {
    public final Activity activity;
    /**
     * True once a swipe has passed the touch slop vertically and brightness is being written on
     * each move.
     */
    public boolean brightnessAdjusting;
    /**
     * True while the down event landed in the edge band and no disqualifying movement has happened
     * yet.
     */
    public boolean edgeGesture;
    public FrameLayout overlay;
    public View indicatorView;
    public float startX;
    public float startY;
    public float startBrightness;
    /**
     * Makes the rest of a gesture return true after an adjustment was interrupted, so later events
     * are still swallowed until up or cancel.
     */
    public boolean gestureConsumed;
    /**
     * Invoked on every adjusting move; the result is cast to Number and only its low 24 bits (RGB)
     * are used.
     */
    public final Function0 colorProvider;
    /**
     * Bound to the main looper so hideRunnable touches the overlay on the UI thread.
     */
    public final Handler handler;
    public final Runnable hideRunnable;

    public BrightnessSwipeController(Activity activity, Function0 colorProvider) {
        this.activity = activity;
        this.colorProvider = colorProvider;
        startBrightness = 0.5F;
        handler = new Handler(Looper.getMainLooper());
        // The delayed hide: the bar goes away once adjustments stop.
        hideRunnable = () -> {
            if (overlay != null) {
                overlay.setVisibility(View.GONE);
            }
        };
    }

    /**
     * Clears all flags, detaches the overlay from its parent and drops both view references, so
     * the next adjustment builds a fresh overlay.
     */
    public final void reset() {
        edgeGesture = false;
        brightnessAdjusting = false;
        gestureConsumed = false;
        // A null token removes every pending post, so no delayed hide is left queued after reset.
        handler.removeCallbacksAndMessages(null);
        if (overlay != null) {
            Object parent = overlay.getParent();
            if (!(parent instanceof ViewGroup)) {
                parent = null;
            }
            if (parent != null) {
                ((ViewGroup)parent).removeView(overlay);
            }
        }
        overlay = null;
        indicatorView = null;
    }

    // A vertical swipe that starts near the left edge changes the window brightness.
    public final boolean handleTouch(MotionEvent event, boolean allowEdgeStart) {
        boolean z = false;
        // ACTION_DOWN clears all flags and always returns false, so the down event is never
        // consumed and other handlers still see it.
        if (event.getActionMasked() == 0) {
            edgeGesture = false;
            brightnessAdjusting = false;
            gestureConsumed = false;
            if (allowEdgeStart) {
                // The edge band is only tested for a single pointer with allowEdgeStart set;
                // otherwise edgeGesture stays false and the moves that follow return false.
                if (event.getPointerCount() == 1) {
                    View decorView = activity.getWindow().getDecorView();
                    DimensionRange smallBottomSheetMaxWidth = new DimensionRange(11, activity, decorView);
                    Window window = activity.getWindow();
                    View decorView2 = window.getDecorView();
                    WeakHashMap map = ViewCompatCache.cache;
                    WindowInsetsWrapper rootWindowInsets = WindowInsetsHelper.getRootInsets(decorView2);
                    Insets2 sum;
                    if (rootWindowInsets == null) {
                        sum = new Insets2(0, 0, 0, 0);
                    } else {
                        EdgeInsets typeInsets = rootWindowInsets.impl.getInsets(135);
                        sum = new Insets2(typeInsets.left, typeInsets.top, typeInsets.right, typeInsets.bottom);
                    }
                    int[] array = new int[]{0, 0};
                    activity.getWindow().getDecorView().getLocationOnScreen(array);
                    // Converts the raw screen x into the decor view's coordinate space.
                    float left = event.getRawX() - ((float)array[0]);
                    // The touch qualifies only if it lies between the left inset and that inset
                    // plus the resolved band width; with inset 0 and a band of 64 px, x = 40
                    // qualifies and x = 80 does not.
                    if (smallBottomSheetMaxWidth.getMaxHeight() > 0) {
                        int left2 = sum.left;
                        if (left >= ((float)left2)) {
                            if (left <= DimensionRange.resolveContextDimensionDefault(smallBottomSheetMaxWidth, 0.26F, 64.0F, 4) + left2) {
                                z = true;
                            }
                        }
                    }
                    edgeGesture = z;
                    startX = event.getRawX();
                    startY = event.getRawY();
                }
            }
            return false;
        }
        // A second finger (more than one pointer, or ACTION_POINTER_DOWN) stops any adjustment; if
        // a swipe was in progress the rest of the gesture is swallowed through gestureConsumed.
        if ((event.getPointerCount() > 1) || (event.getActionMasked() == 5)) {
            if (!gestureConsumed && !edgeGesture && !brightnessAdjusting) {
                z = false;
            } else {
                z = true;
            }
            gestureConsumed = z;
            edgeGesture = false;
            brightnessAdjusting = false;
            return z;
        }
        // If the caller stops allowing edge starts mid-gesture, adjustment ends but a gesture that
        // was adjusting keeps being consumed.
        if (!allowEdgeStart) {
            gestureConsumed = gestureConsumed || brightnessAdjusting;
            edgeGesture = false;
            brightnessAdjusting = false;
        }
        switch (event.getActionMasked()) {
            // ACTION_UP and ACTION_CANCEL end the gesture and return true only if it was adjusting
            // or consuming; the overlay stays and is left to the hide timer.
            case 1:
            case 3:
                if (!brightnessAdjusting && !gestureConsumed) {
                    z = false;
                } else {
                    z = true;
                }
                edgeGesture = false;
                brightnessAdjusting = false;
                gestureConsumed = false;
                return z;
            case 2:
                if (gestureConsumed) {
                    return true;
                }
                if (!edgeGesture) {
                    return false;
                }
                // Screen y grows downward, so a swipe up gives a negative dy.
                float dy = event.getRawY() -  startY;
                float dx = event.getRawX() -  this.startX;
                if (!brightnessAdjusting) {
                    ViewConfiguration viewConfig = ViewConfiguration.get(activity);
                    int touchSlop = viewConfig.getScaledTouchSlop();
                    // a mostly horizontal move is not a brightness swipe
                    if ((Math.abs(dx) > (float)touchSlop) && (Math.abs(dx) >= (Math.abs(dy) * 1.25f))) {
                        edgeGesture = false;
                        return false;
                    }
                    // Vertical movement must beyond slop and exceed 1.25 times dx; with slop 16,
                    // dx 5 and dy 20 adjustment starts, while smaller moves return false and leave
                    // the decision to a later move.
                    if ((Math.abs(dy) > (float)touchSlop) && (Math.abs(dy) > (Math.abs(dx) * 1.25f))) {
                         startBrightness = activity.getWindow().getAttributes().screenBrightness;
                        // A negative screenBrightness means the window has no override of its own,
                        // so the system setting is read instead.
                        if ( startBrightness >= 0.0f) {
                             startBrightness = RangesKt.coerceIn( startBrightness, 0.01f, 1.0f);
                        } else {
                            // window follows the system setting, read it (0..255)
                            ContentResolver cr = activity.getContentResolver();
                            // Falls back to 128 when the setting cannot be read.
                            int systemBrightness = Settings.System.getInt(cr, "screen_brightness", 128);
                             startBrightness = RangesKt.coerceIn((float)systemBrightness / 255.0f, 0.01f, 1.0f);
                        }
                        brightnessAdjusting = true;
                    } else {
                        return false;
                    }
                }
                Resources res = activity.getResources();
                float density = res.getDisplayMetrics().density;
                // Sensitivity scales with density: at density 2.75 stepPx is 11, so a 220 px swipe
                // up gives delta -0.2 and raises brightness by 0.2; the full range needs about
                // 1100 px.
                float stepPx = RangesKt.coerceAtLeast(density * 4.0f, 4.0f);
                float delta = dy / stepPx / 100.0f;
                // Clamping to 0.01 keeps the window from being set to zero or to a negative
                // follow-system value during the swipe.
                float brightness = RangesKt.coerceIn( startBrightness - delta, 0.01f, 1.0f);
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.screenBrightness = brightness;
                activity.getWindow().setAttributes(params);
                int percent = AppUtils3.roundFloatToInt(brightness * 100.0f);
                View decorView2 = activity.getWindow().getDecorView();
                DimensionRange smallBottomSheetMaxWidth = new DimensionRange(11, activity, decorView2);
                Window window = activity.getWindow();
                View decorView = window.getDecorView();
                WeakHashMap map = ViewCompatCache.cache;
                WindowInsetsWrapper rootWindowInsets = WindowInsetsHelper.getRootInsets(decorView);
                Insets2 sum;
                if (rootWindowInsets == null) {
                    sum = new Insets2(0, 0, 0, 0);
                } else {
                    EdgeInsets typeInsets = rootWindowInsets.impl.getInsets(135);
                    sum = new Insets2(typeInsets.left, typeInsets.top, typeInsets.right, typeInsets.bottom);
                }
                // Bar width and full height are recomputed on every move from the same
                // DimensionRange, so they follow size changes.
                int barW = DimensionRange.resolveContextDimensionDefault(smallBottomSheetMaxWidth, 0.016f, 8.0f, 4);
                int barFull = DimensionRange.resolveViewDimensionDefault(smallBottomSheetMaxWidth, 0.494f, 112.0f, 4);
                FrameLayout overlay = this.overlay;
                // Lazy creation; the indicator child is full width (-1) with bottom gravity (80),
                // so it fills from the bottom of the bar upward.
                if (overlay == null) {
                    overlay = new FrameLayout(activity);
                    overlay.setClickable(false);
                    overlay.setFocusable(false);
                    overlay.setElevation(90.0f);
                    View indicatorView = new View(activity);
                    FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(
                            -1, 0, 80);
                    overlay.addView(indicatorView, indicatorParams);
                    this.indicatorView = indicatorView;
                    ((ViewGroup) activity.findViewById(android.R.id.content)).addView(overlay);
                    this.overlay = overlay;
                }
                // Both drawables are rebuilt on every move, and a corner radius of half the bar
                // width rounds the bar's ends.
                int bgColor = Color.argb(96, 0, 0, 0);
                GradientDrawable bgDrawable = new GradientDrawable();
                bgDrawable.setColor(bgColor);
                float c = barW / 2.0f;
                bgDrawable.setCornerRadius(c);
                overlay.setBackground(bgDrawable);
                View indicator = indicatorView;
                if (indicator != null) {
                    int color = ((Number) colorProvider.invoke()).intValue();
                    // keep the provided RGB with a fixed alpha
                    color = color & 0xFFFFFF | 0xEB000000;
                    GradientDrawable indicatorDrawable = new GradientDrawable();
                    indicatorDrawable.setColor(color);
                    indicatorDrawable.setCornerRadius(c);
                    indicator.setBackground(indicatorDrawable);
                }
                // Gravity 19 is left plus centre-vertical; the top and bottom margins keep the bar
                // clear of the system insets.
                FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(
                        barW, barFull, 19);
                int marginPx = DimensionRange.resolveContextDimensionDefault(smallBottomSheetMaxWidth, 0.013f, 3.0f, 4);
                barParams.leftMargin = sum.left + marginPx;
                barParams.topMargin = sum.top;
                barParams.bottomMargin = sum.bottom;
                overlay.setLayoutParams(barParams);
                View indicatorView2 = indicatorView;
                if (indicatorView2 != null) {
                    // Fill is the full height scaled by the percent, floored at minFill so the bar
                    // stays visible near 1%; with barFull 400 and percent 50 the fill is 200 px.
                    int fill = AppUtils3.roundFloatToInt(barFull * percent / 100.0f);
                    int minFill = DimensionRange.resolveViewDimensionDefault(smallBottomSheetMaxWidth, 0.008f, 2.0f, 4);
                    if (fill < minFill) {
                        fill = minFill;
                    }
                    ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(-1, fill, 80);
                    indicatorView2.setLayoutParams(lp);
                }
                overlay.setVisibility(0);
                overlay.bringToFront();
                // Each move cancels the pending hide and posts it again, so the bar disappears 950
                // ms after the last move.
                handler.removeCallbacks(hideRunnable);
                Handler h = handler;
                Runnable r = hideRunnable;
                h.postDelayed(r, 950L);
                return true;
            default:
                // Any other action, such as a pointer going up, reports whether the gesture is
                // still being consumed.
                return gestureConsumed;
        }
    }
}
