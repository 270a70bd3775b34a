package app.core

import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.renmerix.mooda.tv.R
import kotlinx.coroutines.launch

/**
 * The dashboard's first row: a large backdrop with the title, meta line and plot of one item and
 * its watch-now button. It rotates every 8.5 s (HeroRotationTask) through the theme's hero
 * artworks and the recent items of buildRecentList.
 */
class HeroViewHolder(
    @JvmField val fragment: DashboardFragment,
    @JvmField val container: FrameLayout
) : RecyclerView.ViewHolder(container) {
    @JvmField val backgroundImage = ImageView(container.context)
    /** The text block over the backdrop; it holds the watch-now button. */
    @JvmField val panel = LinearLayout(container.context)
    @JvmField val labelText = fragment.createLabel(14f, -2565644, "")
    @JvmField val titleText = fragment.createLabel(30f, -1, "")
    @JvmField val subtitleText = fragment.createLabel(14f, -2565644, "")
    @JvmField val descriptionText = fragment.createLabel(14f, -1, "")
    @JvmField val watchNowButton = fragment.createLabel(16f, -1, fragment.getString(R.string.dashboard_watch_now))
    @JvmField var currentItem: MediaItem2? = null
    @JvmField var currentImageUrl: String? = null
    @JvmField val state = HeroState()
    @JvmField val autoRotateTask = HeroRotationTask(this, fragment)

    init {
        val screenHeight = fragment.resources.displayMetrics.heightPixels
        container.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (screenHeight * 0.56f).toInt())
        backgroundImage.scaleType = ImageView.ScaleType.CENTER_CROP
        container.addView(backgroundImage, FrameLayout.LayoutParams(-1, -1))
        // Darkens the left and bottom so the text stays readable on any backdrop
        val scrim = View(container.context)
        scrim.background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(-402653184, 1275068416, 0))
        container.addView(scrim, FrameLayout.LayoutParams(-1, -1))
        panel.orientation = LinearLayout.VERTICAL
        panel.setPadding(fragment.dpToPx(32), 0, fragment.dpToPx(32), fragment.dpToPx(24))
        panel.addView(labelText)
        panel.addView(titleText)
        panel.addView(subtitleText)
        descriptionText.maxLines = 3
        panel.addView(descriptionText, LinearLayout.LayoutParams(fragment.dpToPx(520), -2))
        watchNowButton.gravity = Gravity.CENTER
        watchNowButton.isFocusable = true
        watchNowButton.isClickable = true
        watchNowButton.setPadding(fragment.dpToPx(18), fragment.dpToPx(8), fragment.dpToPx(18), fragment.dpToPx(8))
        watchNowButton.background = DashboardFragment.createBorderDrawable(fragment, 20)
        watchNowButton.setOnClickListener(ClickHandler(10, this, fragment))
        watchNowButton.setOnLongClickListener(LongClickListener2(1, this, fragment))
        panel.addView(watchNowButton, LinearLayout.LayoutParams(-2, -2).apply { topMargin = fragment.dpToPx(12) })
        container.addView(panel, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM or Gravity.START))
    }

    /** Attached, in a fragment that still has its view. */
    fun isActive(): Boolean = fragment.isAdded && fragment.view != null && container.isAttachedToWindow

    /** Shows the first recent item, or the theme's first hero artwork when there is none. */
    fun bind() {
        val recent = DashboardFragment.buildRecentList(fragment)
        val first = recent.firstOrNull() as SelectedItem<*, *>?
        if (first != null) {
            showItem(first.first as MediaItem2, recent)
        } else if (fragment.getSectionList().isNotEmpty()) {
            loadTheme(0)
        } else {
            currentItem = null
            titleText.text = ""
            labelText.text = ""
            subtitleText.visibility = View.GONE
            descriptionText.visibility = View.GONE
            watchNowButton.visibility = View.GONE
        }
    }

    fun showItem(item: MediaItem2, recent: List<*>) {
        currentItem = item
        val label = recent.firstOrNull { (it as SelectedItem<*, *>).first == item } as SelectedItem<*, *>?
        labelText.text = label?.second as String? ?: ""
        titleText.text = fragment.normalizeTitle(item)
        subtitleText.text = fragment.buildMetaLine(item, null)
        subtitleText.visibility = if (subtitleText.text.isNullOrBlank()) View.GONE else View.VISIBLE
        descriptionText.text = item.description.orEmpty()
        descriptionText.visibility = if (descriptionText.text.isNullOrBlank()) View.GONE else View.VISIBLE
        watchNowButton.visibility = View.VISIBLE
        val url = item.backdropUrls.firstOrNull() ?: item.coverUrl
        if (url != null) loadImage(item.id, url) else clearImages()
        // The plot and meta line of the card's details replace the item's own when they arrive
        fragment.viewLifecycleOwner.lifecycleScope.launch { ViewBindingTask(fragment, item, this@HeroViewHolder).run() }
    }

    /** Shows hero artwork [index] of the installed theme; nothing is left to watch. */
    fun loadTheme(index: Int) {
        val ctx = container.context
        val name = fragment.getSectionList().getOrNull(index) as String? ?: return
        val file = ThemePackManager.getAssetFile(ctx, ThemePackUpdater.themeKey(ctx), name) ?: return
        currentItem = null
        labelText.text = ""
        titleText.text = ""
        subtitleText.visibility = View.GONE
        descriptionText.visibility = View.GONE
        watchNowButton.visibility = View.GONE
        currentImageUrl = file.path
        Glide.with(fragment).load(file).into(backgroundImage)
    }

    /** Loads the backdrop of item [itemId] unless another item is shown by now. */
    fun loadImage(itemId: Int, url: String) {
        if (currentItem?.id != itemId) return
        currentImageUrl = url
        Glide.with(fragment).load(url).into(backgroundImage)
    }

    fun clearImages() {
        container.removeCallbacks(autoRotateTask)
        Glide.with(fragment).clear(backgroundImage)
        backgroundImage.setImageDrawable(null)
    }

    /** After a theme change: binds again while shown. */
    fun refreshIfActive() {
        if (isActive()) bind()
    }
}
