package app.core;

import androidx.core.content.res.ResourcesCompat;
import androidx.appcompat.view.menu.MenuBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.RequestBuilder;

import android.app.Application;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.google.android.material.behavior.SwipeDismissBehavior;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * One Runnable type whose behaviour is chosen by kind. What target and payload hold depends on the
 * kind; the casts in each case state what that kind expects.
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
                Dispatcher helper = new Dispatcher(PooledTask.class.getSimpleName());
                DimensionRange holder = new DimensionRange(7, false);
                ((DimensionRange) helper.tail).next = holder;
                helper.tail = holder;
                holder.value = (ResultCallback2) payload;
                return helper.toString();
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
                boolean isFailureAccess = future instanceof FailureAccess;
                ResultCallback2 callback = (ResultCallback2) payload;
                if (isFailureAccess) {
                    logoImageView trustedFuture = (logoImageView) (FailureAccess) future;
                    Throwable rejected = null;
                    if (!(trustedFuture instanceof TrustedResultFuture)
                            || !((value = trustedFuture.value) instanceof FailureResult)) {
                        value = null;
                    } else {
                        Throwable failure = ((FailureResult) value).exception;
                        value = failure;
                        rejected = failure;
                    }
                    // Non-null only in the failure branch above.
                    if (value != null) {
                        callback.onFailure(rejected);
                        return;
                    }
                }
                try {
                    value = FutureResults.getDone(future);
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
                ActionMenuView actionMenuView = (ActionMenuView) payload;
                MenuBuilder listState = actionMenuView.menu;
                if (listState != null) {
                    MenuCallback listener = listState.callback;
                    if (listener != null) {
                        listener.onMenuOpened(listState);
                    }
                }
                View anchorView = (View) actionMenuView.menuView;
                // The popup is shown only while the menu view is attached to a window. pendingOpen
                // is cleared whether or not anything was shown.
                if (anchorView != null && anchorView.getWindowToken() != null) {
                    OverflowPopup popup = (OverflowPopup) target;
                    if (!popup.isShowing()) {
                        if (popup.anchor != null) {
                            popup.show(0, 0, false, false);
                            actionMenuView.overflowPopup = popup;
                        }
                    } else {
                        actionMenuView.overflowPopup = popup;
                    }
                }
                actionMenuView.pendingOpen = null;
                return;
            case 2:
                ((RecreationCallbacks) target).currentActivity = payload;
                return;
            case 3:
                ((Application) target).unregisterActivityLifecycleCallbacks((RecreationCallbacks) payload);
                return;
            case 4:
                try {
                    // The three-parameter variant is preferred; the two-parameter one is used only
                    // when that is unavailable.
                    Method performStopActivity = ActivityRecreation.performStopActivity3Params;
                    if (performStopActivity != null) {
                        performStopActivity.invoke(target, payload, Boolean.FALSE, "AppCompat recreation");
                    } else {
                        ActivityRecreation.performStopActivity2Params.invoke(target, payload, Boolean.FALSE);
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
            case 5:
                BoundedBuffer buffer = (BoundedBuffer) target;
                ResourcesCompat.FontCallback config = (ResourcesCompat.FontCallback) buffer.target;
                if (config != null) {
                    config.onFontRetrieved((Typeface) payload);
                }
                return;
            case 6:
                // Records the first draw, then removes the draw listener and clears the owner's
                // listeners so this runs once.
                FirstDrawState drawState = FirstDrawState.getInstance();
                HashUtils.checkThread();
                drawState.firstDrawn.set(true);
                ((DrawPostListener) payload).owner.drawn = true;
                View view = ((DrawPostListener) payload).view;
                ViewTreeObserver.OnDrawListener onDrawListener = (ViewTreeObserver.OnDrawListener) target;
                view.getViewTreeObserver().removeOnDrawListener(onDrawListener);
                ((DrawPostListener) payload).owner.listeners.clear();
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
            case 8:
                // Rotates the hero item and reposts itself every 8.5 s. It stops when the holder
                // is inactive, or when the policy has no entries and fewer than two recent items
                // exist.
                HeroViewHolder holder = (HeroViewHolder) target;
                if (!holder.isActive()) {
                    return;
                }
                DashboardFragment policy = (DashboardFragment) payload;
                ArrayList recent = DashboardFragment.buildRecentList(policy);
                if (!policy.hasEntries() && recent.size() < 2) {
                    return;
                }
                ArrayList names = new ArrayList(CollectionUtils.sizeOrDefault(recent, 10));
                Iterator itItem = recent.iterator();
                while (itItem.hasNext()) {
                    names.add(Integer.valueOf(((MediaItem2) ((SelectedItem) itItem.next()).item).id));
                }
                int watchlistIds = policy.getSectionList().size();
                Closeables state = HeroState.resolve(holder.state, names, watchlistIds);
                if (state instanceof ThemeChoice) {
                    holder.loadTheme(((ThemeChoice) state).theme);
                } else if (!(state instanceof ItemChoice)) {
                    // A null state ends the cycle without reposting.
                    if (state == null) {
                        return;
                    }
                } else {
                    SelectedItem match = null;
                    Iterator<SelectedItem> it = recent.iterator();
                    while (it.hasNext()) {
                        SelectedItem next = it.next();
                        if (((MediaItem2) next.item).id == ((ItemChoice) state).itemId) {
                            match = next;
                            break;
                        }
                    }
                    // When the chosen id is not among the recent items, nothing is shown but the
                    // cycle still continues.
                    if (match != null) {
                        holder.showItem((MediaItem2) match.item, recent);
                    }
                }
                holder.container.postDelayed(this, 8500L);
                return;
            case 9:
                // Cycles the card poster every 6.5 s. With fewer than two images, or a screen that
                // is not resumed, visible and attached, the cycle ends without reposting.
                CardViewHolder cardHolder = (CardViewHolder) target;
                MediaItem2 item = cardHolder.currentItem;
                List images = null;
                if (item != null) {
                    images = item.imageUrls;
                }
                if (images == null) {
                    images = EmptyList.INSTANCE;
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
                BitmapDrawable placeholder = DashboardFragment.snapshotDefaultDrawable(listPolicy, poster);
                ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) com.bumptech.glide.aa.ac(listPolicy.getContext()).ad(listPolicy)
                        .am((String) images.get(cardHolder.pendingIndex)).aj(DecodeFormat.PREFER_ARGB_8888)).ap(placeholder))
                        .ai(placeholder)).bp(DurationUtils.crossFade(380)).bi(poster);
                cardView.postDelayed(this, 6500L);
                return;
            case 10:
                Consumer2 cons = (Consumer2) target;
                cons.accept(payload);
                return;
            default:
                // Kind 11: keeps reposting itself on animation frames while the drag helper is
                // still settling.
                DragHelper dragHelper = ((SwipeDismissBehavior) payload).aa;
                if (dragHelper != null && dragHelper.continueSettling()) {
                    WeakHashMap weakHashMap = ViewCompat2.animatorMap;
                    ViewCompat3.postOnAnimation((View) target, this);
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
