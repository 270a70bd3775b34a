package app.core;

import androidx.core.content.res.ResourcesCompat;
import androidx.appcompat.view.menu.MenuBuilder;
import com.bumptech.glide.load.DecodeFormat;

import android.app.Application;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.google.android.material.behavior.SwipeDismissBehavior;

import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.common.base.MoreObjects;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.internal.InternalFutureFailureAccess;
import com.google.common.util.concurrent.internal.InternalFutures;
import java.util.Collections;
import kotlin.collections.CollectionsKt;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * One Runnable type whose behaviour is chosen by kind. What target and payload hold depends on the
 * kind; the casts in each case state what that kind expects. Kinds 5 (a retrieved font) and 8
 * (the dashboard hero's rotation) are FontRetrievedTask and HeroRotationTask.
 */
public final class PooledTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    @Override
    public String toString() {
        switch (kind) {
            case 0:
                // Only kind 0 names its callback; every other kind uses Object's default text.
                return MoreObjects.toStringHelper(PooledTask.class.getSimpleName()).addValue((ResultCallback2) payload).toString();
            default:
                return super.toString();
        }
    }

    @Override
    public final void run() {
        Object value;
        Throwable cause;
        switch (kind) {
            case 0:
                Future<Object> future = (Future) target;
                // Fast path: when the future already holds a FailureResult, its exception is
                // reported without calling getDone.
                boolean isFailureAccess = future instanceof InternalFutureFailureAccess;
                ResultCallback2 callback = (ResultCallback2) payload;
                if (isFailureAccess) {
                    // Non-null only when the future already failed.
                    Throwable rejected = InternalFutures.tryInternalFastPathGetFailure((InternalFutureFailureAccess) future);
                    if (rejected != null) {
                        callback.onFailure(rejected);
                        return;
                    }
                }
                try {
                    value = Futures.getDone(future);
                } catch (ExecutionException t) {
                    // An ExecutionException is unwrapped, so the callback gets the underlying
                    // cause. Any other throwable is passed on unchanged.
                    callback.onFailure(t.getCause());
                    return;
                } catch (Throwable t2) {
                    callback.onFailure(t2);
                    return;
                }
                // Kept outside the try, so an exception thrown by onSuccess is not reported back
                // through onFailure.
                callback.onSuccess(value);
                return;
            case 1:
                // appcompat's action menu presenter keeps its menu, menu view and popups
                // package-private.
                Object actionMenuView = payload;
                MenuBuilder listState = (MenuBuilder) LibraryFields.get(actionMenuView, "mMenu");
                if (listState != null) {
                    listState.changeMenuMode();
                }
                View anchorView = (View) LibraryFields.get(actionMenuView, "mMenuView");
                // The popup is shown only while the menu view is attached to a window. The pending
                // open is cleared whether or not anything was shown.
                if (anchorView != null && anchorView.getWindowToken() != null) {
                    MenuPopupHelper popup = (MenuPopupHelper) target;
                    // tryShow is true when the popup already shows or has an anchor to show at.
                    if (popup.tryShow()) {
                        LibraryFields.set(actionMenuView, "mOverflowPopup", popup);
                    }
                }
                LibraryFields.set(actionMenuView, "mPostedOpenRunnable", null);
                return;
            case 2:
                LibraryFields.set(target, "currentlyRecreatingToken", payload);
                return;
            case 3:
                ((Application) target).unregisterActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) payload);
                return;
            case 4:
                try {
                    // The three-parameter variant is preferred; the two-parameter one is used only
                    // when that is unavailable.
                    Method performStopActivity = (Method) LibraryFields.getStatic("androidx.core.app.ActivityRecreator", "performStopActivity3ParamsMethod");
                    if (performStopActivity != null) {
                        performStopActivity.invoke(target, payload, Boolean.FALSE, "AppCompat recreation");
                    } else {
                        ((Method) LibraryFields.getStatic("androidx.core.app.ActivityRecreator", "performStopActivity2ParamsMethod")).invoke(target, payload, Boolean.FALSE);
                    }
                    return;
                } catch (RuntimeException e) {
                    // only a failure to stop the activity is passed on
                    if (e.getClass() == RuntimeException.class && e.getMessage() != null && e.getMessage().startsWith("Unable to stop")) {
                        throw e;
                    }
                    return;
                } catch (Throwable t3) {
                    cause = t3;
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", cause);
                    return;
                }
            case 6:
                // Records the first draw, then removes the draw listener and clears the owner's
                // listeners so this runs once.
                ((DrawPostListener) payload).owner.attached = true;
                View view = ((DrawPostListener) payload).view;
                ViewTreeObserver.OnDrawListener onDrawListener = (ViewTreeObserver.OnDrawListener) target;
                view.getViewTreeObserver().removeOnDrawListener(onDrawListener);
                ((DrawPostListener) payload).owner.attachedActivities.clear();
                return;
            case 7:
                StrictThreadFactory threadFactory = (StrictThreadFactory) payload;
                // With preventNetwork set, any network access on this thread kills the process.
                if (threadFactory.preventNetwork) {
                    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath().build());
                }
                try {
                    ((Runnable) target).run();
                    return;
                } catch (Throwable e) {
                    // Errors from the task go to the handler instead of escaping the thread.
                    threadFactory.errorHandler.handle(e);
                    return;
                }
            case 9:
                // Cycles the card poster every 6.5 s. With fewer than two images, or a screen that
                // is not resumed, visible and attached, the cycle ends without reposting.
                CardViewHolder cardHolder = (CardViewHolder) target;
                MediaItem2 item = cardHolder.currentItem;
                List images = null;
                if (item != null) {
                    images = item.getImages();
                }
                if (images == null) {
                    images = Collections.emptyList();
                }
                if (images.size() < 2) {
                    return;
                }
                DashboardFragment listPolicy = (DashboardFragment) payload;
                boolean resumed = listPolicy.isResumed();
                boolean visible = listPolicy.isVisible();
                View cardView = cardHolder.cardView;
                boolean attached = cardView.isAttachedToWindow();
                if (!resumed || !visible || !attached) {
                    return;
                }
                // The index wraps: with 3 images, index 2 advances to 0.
                cardHolder.pendingIndex = (cardHolder.pendingIndex + 1) % images.size();
                ImageView poster = cardHolder.posterView;
                BitmapDrawable placeholder = DashboardFragment.snapshotPoster(listPolicy, poster);
                Glide.with(listPolicy)
                        .load((String) images.get(cardHolder.pendingIndex)).format(DecodeFormat.PREFER_ARGB_8888).placeholder(placeholder)
                        .error(placeholder).transition(DrawableTransitionOptions.withCrossFade(380)).into(poster);
                cardView.postDelayed(this, 6500L);
                return;
            case 10:
                Consumer2 cons = (Consumer2) target;
                cons.accept(payload);
                return;
            default:
                // Kind 11: keeps reposting itself on animation frames while the drag helper is
                // still settling.
                ViewDragHelper dragHelper = (ViewDragHelper) LibraryFields.get(payload, "viewDragHelper");
                if (dragHelper != null && dragHelper.continueSettling(true)) {
                    WeakHashMap weakHashMap = ViewCompatCache.cache;
                    ViewCompat.postOnAnimation((View) target, this);
                    return;
                }
                return;
        }
    }

    public PooledTask(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Same as the first constructor, with the arguments in a different order.
     */
    public PooledTask(Object payload, Object target, int kind, boolean z) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    /**
     * Kind 11 is handled by the default branch of run.
     */
    public PooledTask(SwipeDismissBehavior payload, View target, boolean z) {
        this.kind = 11;
        this.payload = payload;
        this.target = target;
    }
}
