/*
 * Runs one deferred UI action, chosen by the integer kind, so callers can post a single Runnable.
 * Each kind casts target, arg and extra to the types it expects. Kinds 10, 11 and 8 move focus or
 * scrolling in a list; kind 6 and every other kind resize a search results list below a top
 * offset.
 */
package app.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutManager;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.net.VpnService;
import android.os.Build;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmerix.mooda.tv.R;
import com.renmerix.mooda.tv.activities.MainActivity;
import com.renmerix.mooda.tv.activities.SeriesDetailActivity;

import de.blinkt.openvpn.core.NativeUtils;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.keepVPNAlive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutionException;

public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object target;
    public final int arg;
    public final Object extra;
    /**
     * All three constructors store the same four values and differ only in parameter order; the
     * values must match the casts run makes for the chosen kind, or run throws ClassCastException.
     */
    public DispatchTask(int arg, Object target, Object extra, int kind) {
        this.kind  = kind;
        this.arg   = arg;
        this.target = target;
        this.extra  = extra;
    }

    public DispatchTask(Object target, int arg, Object extra, int kind) {
        this.kind  = kind;
        this.target = target;
        this.arg   = arg;
        this.extra  = extra;
    }

    public DispatchTask(Object target, Object extra, int arg, int kind) {
        this.kind  = kind;
        this.target = target;
        this.extra  = extra;
        this.arg   = arg;
    }

    /**
     * Any kind not listed falls to the default branch, which treats target as a
     * SeriesSearchFragment, so an unknown kind with another target type fails on the cast.
     */
    @Override public void run() {
        switch (kind) {
            // Extra must be an ItemHolder2; the adapter is asked to focus position arg in that
            // holder's list, with 0 passed as the third argument.
            case 10: { RecyclerView a = (RecyclerView) (((ItemHolder2) (extra)).recyclerView); ((app.core.SeasonPagerAdapter) (target)).requestFocusWithRetry((RecyclerView) a, (int) (arg), 0); return; }
            // Does nothing unless extra is still the activity's current pager adapter and the
            // activity is neither finishing nor destroyed; the adapter's requestToken is read at
            // this moment and passed with the position.
            case 11: { SeriesDetailActivity h = (SeriesDetailActivity) (target); SeasonPagerAdapter a = (SeasonPagerAdapter) (extra); if (h.getCurrentPagerAdapter() == a && !h.isFinishing() && !h.isDestroyed()) { long token = (long) a.requestToken; a.scrollWhenReady((int) (arg), (boolean) false, (long) (token)); } return; }
            // findViewByPosition returns null when position arg has no laid-out child yet, which
            // the fallback below handles.
            case 8: { View v =
            ((LinearLayoutManager) (target)).findViewByPosition((int) (arg));

        if (v != null) {
            v.requestFocus();
        } else {
            // Se la view non è ancora renderizzata, sposta il focus sulla RecyclerView
            RecyclerView rv = (RecyclerView) (((CategoryViewHolder) (extra)).filmsRecycler);
            rv.requestFocus();
        }
        return; }
            // Returns early if the fragment is detached or root is not yet measured. The height is
            // root height minus offset arg minus margin b, floored at topGap: root 1080, arg 200,
            // b 20 gives 860, while arg 900 gives 160, raised to a topGap of 280. Removing rules 3
            // (BELOW) and 12 (ALIGN_PARENT_BOTTOM) leaves only top alignment; non-RelativeLayout
            // params leave the list unchanged.
            case 6: { ModernSearchFragment m = (ModernSearchFragment) (target); if (!m.isAdded()) { return; } View root = (View) extra; if (root.getHeight() <= 0) { return; } DimensionRange dd = new DimensionRange(11, m.requireContext(), root); int b = DimensionRange.resolveViewDimensionDefault(dd, 0.02f, 6.0f, 4); int topGap = DimensionRange.resolveViewDimensionDefault(dd, 0.26f, 96.0f, 4); int availableH = root.getHeight() - arg - b; int newH = availableH < topGap ? topGap : availableH; RecyclerView rv = (RecyclerView) m.resultsRecycler; android.view.ViewGroup.LayoutParams llp = rv.getLayoutParams(); RelativeLayout.LayoutParams lp = llp instanceof RelativeLayout.LayoutParams ? (RelativeLayout.LayoutParams) llp : null; if (lp == null) { return; } lp.removeRule(3); lp.removeRule(12); lp.addRule(RelativeLayout.ALIGN_PARENT_TOP); lp.topMargin = (int) (arg); lp.height = (int) (newH); rv.setLayoutParams((android.view.ViewGroup.LayoutParams) (lp)); rv.setClipToPadding(true); rv.setClipChildren(true); View parent = m.getView(); FrameLayout fl = (FrameLayout) (parent instanceof FrameLayout ? parent : null); if (fl != null && m.backButton != null) { fl.post(() -> fl.bringChildToFront(m.backButton)); }
                return; }
            // Same resizing as kind 6, applied to resultsList; the back button is raised in a
            // posted call, so it runs later on the UI queue, after the new layout params are set.
            default: { SeriesSearchFragment m = (SeriesSearchFragment) (target); if (!m.isAdded()) { return; } View root = (View) extra; if (root.getHeight() <= 0) { return; } DimensionRange dd = new DimensionRange(11, m.requireContext(), root); int b = DimensionRange.resolveViewDimensionDefault(dd, 0.02f, 6.0f, 4); int topGap = DimensionRange.resolveViewDimensionDefault(dd, 0.26f, 96.0f, 4); int availableH = root.getHeight() - arg - b; int newH = availableH < topGap ? topGap : availableH; RecyclerView rv = (RecyclerView) m.resultsList; android.view.ViewGroup.LayoutParams llp = rv.getLayoutParams(); RelativeLayout.LayoutParams lp = llp instanceof RelativeLayout.LayoutParams ? (RelativeLayout.LayoutParams) llp : null; if (lp == null) { return; } lp.removeRule(3); lp.removeRule(12); lp.addRule(RelativeLayout.ALIGN_PARENT_TOP); lp.topMargin = (int) (arg); lp.height = (int) (newH); rv.setLayoutParams((android.view.ViewGroup.LayoutParams) (lp)); rv.setClipToPadding(true); rv.setClipChildren(true); View parent = m.getView(); FrameLayout fl = (FrameLayout) (parent instanceof FrameLayout ? parent : null); if (fl != null && m.backButton != null) { fl.post(() -> fl.bringChildToFront(m.backButton)); }
                return; }
    }
    }
}
