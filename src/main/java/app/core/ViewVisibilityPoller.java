/*
 * Retries focusing a view for one FocusRequester request, identified by generation, by reposting
 * itself on the host view. A run does nothing once the host is detached or its pendingToken
 * differs from generation. Otherwise it tries the focusable views from viewsProvider, reposts
 * every 16 ms while retryCounter lasts, and finally tries targetProvider's view once. rectCache is
 * kept across runs and holds each view's last window rect.
 */
package app.core;

import kotlin.jvm.functions.Function0;

import android.graphics.Rect;
import android.view.View;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;

public final class ViewVisibilityPoller implements Runnable {
    public final FocusRequester host;
    public final long generation;
    public final Function0 readyCheck;
    public final Function0 viewsProvider;
    public final IdentityHashMap rectCache;
    public final ChannelState2 retryCounter;
    public final Function0 targetProvider;
    public final ValueFunction listener;

    public ViewVisibilityPoller(FocusRequester focusRequester, long generation, Function0 readyCheck, Function0 viewsProvider, IdentityHashMap identityHashMap, ChannelState2 channelState2, Function0 targetProvider, ValueFunction valueFunction) {
        this.host = focusRequester;
        this.generation = generation;
        this.readyCheck = readyCheck;
        this.viewsProvider = viewsProvider;
        this.rectCache = identityHashMap;
        this.retryCounter = channelState2;
        this.targetProvider = targetProvider;
        this.listener = valueFunction;
    }

    @Override
    public final void run() {
        FocusRequester host = this.host;
        if (!host.detached) {
            long pendingToken = host.pendingToken;
            long generation = this.generation;
            if (generation == pendingToken) {
                if (host.view.isAttachedToWindow() && host.view.isShown() && (Boolean) this.readyCheck.invoke()) {
                    List views = (List) this.viewsProvider.invoke();
                    // Invoking viewsProvider can run other code, so the request is checked again
                    // before its list is used.
                    if (generation != host.pendingToken) {
                        return;
                    }
                    Iterator iterator = views.iterator();
                    ValueFunction listener = this.listener;
                    while (iterator.hasNext()) {
                        View view = (View) iterator.next();
                        if (FocusRequester.isViewFocusable(view)) {
                            int[] location = new int[2];
                            view.getLocationInWindow(location);
                            int left = location[0];
                            int top = location[1];
                            Rect rect = new Rect(left, top, view.getWidth() + left, location[1] + view.getHeight());
                            // Only try focusing once the view's position has settled
                            if (ObjectUtils.equal(this.rectCache.put(view, rect), rect) && FocusRequester.tryFocus(host, generation, listener, view)) {
                                return;
                            }
                            // A failed tryFocus still ends this run if the request has been
                            // replaced meanwhile.
                            if (generation != host.pendingToken) {
                                return;
                            }
                        }
                    }
                    // retryCounter is shared and decremented once per run: starting at 3, runs one
                    // and two repost and run three takes the fallback.
                    if (--this.retryCounter.value > 0) {
                        host.view.postDelayed(this, 16L);
                    } else {
                        View target = (View) this.targetProvider.invoke();
                        if (target != null) {
                            FocusRequester.tryFocus(host, generation, listener, target);
                        }
                        // pendingRunnable is cleared only while this request is still current, so
                        // a newer request's runnable stays.
                        if (generation == host.pendingToken) {
                            host.pendingRunnable = null;
                        }
                    }
                    return;
                }
                // If the host is not attached, not shown or not ready, the pending request is
                // cancelled rather than retried.
                host.cancelPending();
            }
        }
    }
}
