/*
 * Builds and applies background overlays for views. applyOverlay waits until a view has a size and
 * skips views whose stored key already matches. Otherwise it loads a plain drawable, or calls
 * getDrawable for a theme drawable whose bottom layer is replaced by the installed pack's
 * wallpaper. isThemeOverlay and getTeamName classify a resource id using fixed ids, the preset
 * list and the saved theme. getDrawable keeps a small cache of constant states, and each view has
 * at most one pending layout listener, held in a weak map.
 */
package app.core;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

import com.renmerix.mooda.tv.R;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class OverlayDrawableManager {

    /**
     * Receives one diagnostic string for each failed overlay application.
     */
    public final ValueFunction logger;

    public final Context context;
    /**
     * Maps a key of resource id, size and pack revision to a drawable ConstantState. Insertion
     * order decides eviction.
     */
    public final LinkedHashMap drawableCache = new LinkedHashMap();
    /**
     * Holds the pending listener for each view still waiting for layout. Weak keys let views that
     * are discarded be garbage collected.
     */
    public final WeakHashMap viewOverlays = new WeakHashMap();

    public OverlayDrawableManager(Context context, ValueFunction logger) {
        this.context = context;
        this.logger = logger;
    }

    /**
     * Returns a fresh mutable theme drawable sized for the view. A new pack revision produces a
     * new key, so an updated pack is never served a stale wallpaper.
     */
    public final Drawable getDrawable(int i, View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        String teamName = getTeamName(i);
        Context context = this.context;
        Pack pack = teamName != null ? ThemePackManager.loadInstalledTheme(context, teamName) : null;
        Long packRevision = pack != null ? pack.revision : null;
        // For example, resource 7 on a 1920x1080 view with no installed pack gives
        // "7:1920x1080:center:null".
        String str = i + ":" + width + "x" + height + ":center:" + packRevision;
        LinkedHashMap linkedHashMap = this.drawableCache;
        Drawable.ConstantState constantState = (Drawable.ConstantState) linkedHashMap.get(str);
        if (constantState != null) {
            // A cache hit builds a new instance from the shared state and mutates it, so alpha or
            // layer changes stay on this copy. A hit does not refresh its position, because the
            // map uses insertion order.
            Drawable newDrawable = constantState.newDrawable(context.getResources());
            Drawable mutate = newDrawable != null ? newDrawable.mutate() : null;
            if (mutate != null) {
                return mutate;
            }
        }
        Drawable drawable = ContextCompat.getDrawable(context, i);
        if (drawable != null) {
            Drawable mutate2 = drawable.mutate();
            if (mutate2 != null) {
                String teamName2 = getTeamName(i);
                if (teamName2 != null && (mutate2 instanceof LayerDrawable)) {
                    LayerDrawable layerDrawable = (LayerDrawable) mutate2;
                    if (layerDrawable.getNumberOfLayers() > 0) {
                        Pack loadInstalledTheme = ThemePackManager.loadInstalledTheme(context, teamName2);
                        Map map = loadInstalledTheme != null ? loadInstalledTheme.assets : null;
                        // Uses the pack's "classic_wallpaper" asset when the pack lists one, and
                        // otherwise "wallpaper".
                        String kind = (map == null || !map.containsKey("classic_wallpaper")) ? "wallpaper" : "classic_wallpaper";
                        RoundedBitmapDrawable wallpaperDrawable = new RoundedBitmapDrawable(context, teamName2, 0.0f, kind, 4);
                        // Sets team-specific opacity. A factor of 0.5 gives (int) 127.5 = 127, 0.8
                        // gives 204, and the default 1.0 gives 255.
                        wallpaperDrawable.setAlpha((int) ((i == R.drawable.bg_galatasaray_overlay || i == R.drawable.bg_fenerbahce_overlay || i == R.drawable.bg_arnavutluk_overlay ? 0.5f : i == R.drawable.bg_besiktas_overlay ? 0.8f : 1.0f) * 255));
                        // Replaces the bottom layer only, so the overlay layers above it still
                        // draw over the wallpaper.
                        layerDrawable.setDrawable(0, wallpaperDrawable);
                    }
                }
                // At most two entries are cached; the oldest one is evicted first.
                if (!linkedHashMap.containsKey(str) && linkedHashMap.size() >= 2) {
                    // For example, with keys A then B stored, a new key C removes A and leaves B
                    // and C.
                    linkedHashMap.remove(ListUtils.first(linkedHashMap.keySet()));
                }
                linkedHashMap.put(str, mutate2.getConstantState());
                return mutate2;
            }
        }
        // Reached when the resource cannot be loaded or cannot be mutated.
        throw new IllegalStateException(CommonUtils.concatIntString(i, "Fan theme drawable not found: "));
    }

    /**
     * True for the seven fixed team overlays and any preset overlay. The dynamic overlay counts
     * only while the saved theme is an installed pack theme.
     */
    public final boolean isThemeOverlay(int i) {
        // The fixed team ids return true at once, with no preset scan.
        if (i != R.drawable.bg_galatasaray_overlay && i != R.drawable.bg_fenerbahce_overlay && i != R.drawable.bg_besiktas_overlay && i != R.drawable.bg_trabzonspor_overlay && i != R.drawable.bg_bursaspor_overlay && i != R.drawable.bg_turkiye_overlay && i != R.drawable.bg_arnavutluk_overlay) {
            List list = ThemePresets.themes;
            boolean found = false;
            if (!(list instanceof Collection) || !list.isEmpty()) {
                Iterator it = list.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    if (((ThemePreset) it.next()).overlay == i) {
                        found = true;
                        break;
                    }
                }
            }
            if (!found) {
                // The dynamic overlay counts only when the saved theme is a key of customLabels.
                if (i == R.drawable.bg_themed_overlay_dynamic) {
                    String savedTheme = ThemeManager.getSavedTheme(this.context);
                    if (ThemeManager.customLabels.containsKey(savedTheme)) {
                        return true;
                    }
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Resolution order: fixed team resources, then the preset list, then the dynamic overlay
     * through the saved theme. Any other resource yields null.
     */
    public final String getTeamName(int i) {
        ThemePreset overlayEntry;
        if (i == R.drawable.bg_galatasaray_overlay) {
            return "galatasaray";
        }
        if (i == R.drawable.bg_fenerbahce_overlay) {
            return "fenerbahce";
        }
        if (i == R.drawable.bg_besiktas_overlay) {
            return "besiktas";
        }
        if (i == R.drawable.bg_trabzonspor_overlay) {
            return "trabzonspor";
        }
        if (i == R.drawable.bg_bursaspor_overlay) {
            return "bursaspor";
        }
        if (i == R.drawable.bg_turkiye_overlay) {
            return "turkiye";
        }
        if (i == R.drawable.bg_arnavutluk_overlay) {
            return "arnavutluk";
        }
        // The first preset whose overlay matches wins, so a duplicate overlay id resolves to the
        // earlier preset.
        Iterator it = ThemePresets.themes.iterator();
        while (true) {
            if (!it.hasNext()) {
                overlayEntry = null;
                break;
            }
            Object next = it.next();
            if (((ThemePreset) next).overlay == i) {
                overlayEntry = (ThemePreset) next;
                break;
            }
        }
        ThemePreset overlayEntry2 = overlayEntry;
        String str = overlayEntry2 != null ? overlayEntry2.key : null;
        if (str != null) {
            return str;
        }
        if (i == R.drawable.bg_themed_overlay_dynamic) {
            // The saved theme is passed through resolveKey, so the result may differ from the raw
            // saved value.
            return ThemePackManager.resolveKey(this.context, ThemeManager.getSavedTheme(this.context));
        }
        return null;
    }

    /**
     * Sets the view background to overlay i. Repeat calls for the same view replace any earlier
     * pending layout request.
     */
    public final void applyOverlay(int i, View view) {
        final ValueFunction logger = this.logger;
        WeakHashMap weakHashMap = this.viewOverlays;
        final LayoutChangeListener pending = (LayoutChangeListener) weakHashMap.get(view);
        if (pending != null) {
            // Unregistering first stops an older deferred request from later overwriting this one.
            pending.unregister();
        }
        // Without a size yet, the overlay is applied once the view has been laid out.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            // The listener is registered for both layout and attach events, and the map entry lets
            // the next call cancel it.
            final LayoutChangeListener layoutChangeListener = new LayoutChangeListener(this, view, i);
            weakHashMap.put(view, layoutChangeListener);
            view.addOnLayoutChangeListener(layoutChangeListener);
            view.addOnAttachStateChangeListener(layoutChangeListener);
            return;
        }
        boolean isThemeOverlay = isThemeOverlay(i);
        Context context = this.context;
        String str;
        if (isThemeOverlay) {
            // The info bar panel gets a separate key prefix, so its cached tag never matches a
            // regular panel's.
            String str2 = view.getId() == ViewIds.info_bar_panel ? "fan-info" : "fan";
            int width = view.getWidth();
            int height = view.getHeight();
            String teamName = getTeamName(i);
            Pack pack = teamName != null ? ThemePackManager.loadInstalledTheme(context, teamName) : null;
            Long packRevision = pack != null ? pack.revision : null;
            str = str2 + ":" + i + ":" + width + "x" + height + ":center:" + packRevision;
        } else {
            // Non-theme overlays key only on the resource id, because their drawable does not
            // depend on size or pack.
            str = CommonUtils.concatIntString(i, "flat:");
        }
        // Skips the reload only while the view still has a background. A cleared background forces
        // the overlay to be applied again.
        if (ObjectUtils.equal(view.getTag(ViewIds.tag_overlay_res_id), str) && view.getBackground() != null) {
            return;
        }
        Drawable background = view.getBackground();
        try {
            Drawable drawable = null;
            if (isThemeOverlay(i)) {
                drawable = view.getId() == ViewIds.info_bar_panel ? getDrawable(i, view) : getDrawable(i, view);
            } else {
                Drawable drawable2 = ContextCompat.getDrawable(context, i);
                if (drawable2 != null) {
                    drawable = drawable2.mutate();
                }
                if (drawable == null) {
                    throw new IllegalStateException("Overlay drawable not found: " + i);
                }
            }
            view.setBackground(drawable);
        } catch (OutOfMemoryError e) {
            // Out-of-memory errors are caught separately so that a large wallpaper bitmap does not
            // crash the view. The old background comes back only if the view was left with none.
            logger.invoke("[OVERLAY] OOM applying overlayRes=" + i + "; preserving previous background");
            if (view.getBackground() == null && background != null) {
                view.setBackground(background);
            }
            return;
        } catch (Exception e2) {
            logger.invoke("[OVERLAY] Failed applying overlayRes=" + i + ": " + e2.getMessage());
            if (view.getBackground() == null && background != null) {
                view.setBackground(background);
            }
            return;
        }
        // The tag is written only after a successful set, so a failed attempt is retried on the
        // next call.
        view.setTag(ViewIds.tag_overlay_res_id, str);
        if (ThemeHelper.isTvMode(context)) {
            Drawable background2 = view.getBackground();
            if (background2 != null) {
                // In TV mode, the background that was just applied is wrapped in an outline.
                view.setBackground(ThemeHelper.wrapWithOutline(context, background2));
            }
        }
        // Clears any tint, color filter or transparency set earlier, so the overlay draws with its
        // own colors at full opacity.
        view.setBackgroundTintList(null);
        Drawable background3 = view.getBackground();
        if (background3 != null) {
            background3.clearColorFilter();
        }
        view.setAlpha(1.0f);
    }
}
