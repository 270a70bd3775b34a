/*
 * Holds a vertical row of navigation item views in a RecyclerView and tracks their focus and
 * icons. Items sit in two lists, primary as section 0 and secondary as section 1, and focus is
 * read and restored as section and index pairs. Each item's icon is its first child ImageView,
 * tagged with a Triple of asset file, width and height. refreshIcons swaps icons for the current
 * theme's assets, clearIcons empties them, and loadMissingIcons reloads the empty ones from their
 * tags.
 */
package app.core

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

class NavigationPanel(
    @JvmField val host: DashboardFragment,
    @JvmField val container: LinearLayout
) : RecyclerView.ViewHolder(container) {
    /**
     * Filled outside this class; their combined order, primary first then secondary, is what
     * refreshIcons matches against its icon name list.
     */
    val primaryItems = ArrayList<View>()
    val secondaryItems = ArrayList<View>()

    init {
        container.apply {
            orientation = LinearLayout.VERTICAL
            clipChildren = false
            clipToPadding = false
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                bottomMargin = host.dpToPx(20)
            }
        }
    }

    /**
     * Any section other than 0 selects the secondary list; an out-of-range pos gives false rather
     * than throwing, and so does a view that refuses focus.
     */
    fun focusItem(section: Int, pos: Int): Boolean {
        val items = if (section == 0) primaryItems else secondaryItems
        val target = items.getOrNull(pos)
        return target != null && target.requestFocus()
    }

    /**
     * hasFocus also counts focused descendants, so an item counts as focused when any child inside
     * it has focus; primary is checked first and wins.
     */
    fun getFocusedPosition(): SelectedItem<Int, Int>? {
        val primaryIdx = primaryItems.indexOfFirst { it.hasFocus() }
        if (primaryIdx >= 0) return SelectedItem(0, primaryIdx)
        val secondaryIdx = secondaryItems.indexOfFirst { it.hasFocus() }
        if (secondaryIdx >= 0) return SelectedItem(1, secondaryIdx)
        return null
    }

    fun refreshIcons() {
        val ctx = container.context
        val themeName = ThemePackUpdater.themeKey(ctx)
        // Nine names by combined position: index 0 maps to nav_live and index 8 to nav_exit.
        val icons = listOf(
            "live", "movies", "series", "sports", "settings",
            "messages", "speedtest", "profile", "exit"
        )
        var index = 0
        for (v in (primaryItems + secondaryItems) as List<View>) {
            val currentIndex = index++
            val target = (v as? ViewGroup)?.getChildAt(0) as? ImageView ?: continue
            // Items with no Triple tag are skipped but still use up an index.
            val oldCacheKey = target.tag as? Triple<*, *, *> ?: continue
            val newAssetFile = ThemePackManager.getAssetFile(ctx, themeName, "nav_${icons[currentIndex]}")
            // Reloads only when the theme has an asset that differs from the tagged file; a null
            // asset leaves the current icon in place.
            if (newAssetFile != null && !newAssetFile.equals(oldCacheKey.first)) {
                val width = oldCacheKey.second
                val height = oldCacheKey.third
                target.tag = Triple(newAssetFile, width, height)
                // createSnapshot's drawable serves as both placeholder and error image, so a
                // failed load keeps showing it instead of going blank.
                val bg = DashboardFragment.createSnapshot(target, width as Int, height as Int)
                Glide.with(ctx.applicationContext)
                    .load(newAssetFile)
                    .override(width, height)
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(bg)
                    .error(bg)
                    .transition(DrawableTransitionOptions.withCrossFade(500))
                    .into(target)
            }
        }
    }

    fun clearIcons() {
        for (v in (primaryItems + secondaryItems) as List<View>) {
            val target = (v as? ViewGroup)?.getChildAt(0) as? ImageView
            // Only icons tagged with a Triple are cleared. The tag stays, so
            // loadMissingIcons can reload them.
            if (target != null && target.tag is Triple<*, *, *>) {
                Glide.with(container.context.applicationContext).clear(target)
                target.setImageDrawable(null)
            }
        }
    }

    fun loadMissingIcons() {
        for (v in (primaryItems + secondaryItems) as List<View>) {
            val icon = ((v as? ViewGroup)?.getChildAt(0)) as? ImageView ?: continue
            val cacheKey = icon.tag as? Triple<*, *, *> ?: continue
            // Icons that still hold a drawable are skipped, so only those emptied, for example by
            // clearIcons, are loaded again.
            if (icon.drawable != null) continue
            Glide.with(container.context.applicationContext)
                .load(cacheKey.first)
                .override(cacheKey.second as Int, cacheKey.third as Int)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(icon)
        }
    }
}
