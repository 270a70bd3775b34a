package app.core

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.renmerix.mooda.tv.R
import app.core.Histogram as PlaybackStore

/**
 * Episode adapter showing thumbnail cards with episode number, title and watch progress.
 * With more than one episode the list loops endlessly.
 *
 * Responsive dimensions are computed proportionally from the RecyclerView parent.
 */
class EpisodeAdapter(
    val seriesId: Int,
    val showTitle: String,
    @JvmField val episodes: List<EpisodeItem>,
    val fallbackImageUrl: String?,
    val store: PlaybackStore,
    val progressColor: Int,
    val onSelect: (Int) -> Unit,
    @JvmField val onItemFocus: (Int) -> Unit
) : RecyclerView.Adapter<EpisodeAdapter.VH>() {

    val unTelevisionStore = FocusHighlighter()
    /**
     * The insertion-ordered set keeps one entry per holder, so rebinding the same holder does not
     * add a duplicate.
     */
    val boundHolders = LinkedHashSet<VH>()
    // Last selected adapter position (touch mode).
    @JvmField var focusedPosition: Int? = null
    // ID of the selected episode.
    @JvmField var selectedId: String? = null
    @JvmField var scrollJob: ((Any?, Any?) -> Any?)? = null
    @JvmField var focusCallback: (() -> Any?)? = null
    @JvmField var pendingJob: ((Any?, Any?) -> Any?)? = null

    /**
     * Touch mode only: marks a position as selected and refreshes the focus visuals
     * of all currently bound cards.
     */
    fun onEpisodeSelected(position: Int) {
        if (!touchEnabled || position < 0 || episodes.isEmpty()) return
        // Adapter positions can exceed the list size because the list loops. For example, position
        // 7 with 3 episodes maps to episode 1.
        val episodeId = episodes[position % episodes.size].episode.id
        // The selected episode ID is kept only when the same episode is picked again, including a
        // looped copy at another position.
        if (selectedId != episodeId) selectedId = null   // another episode was selected
        focusedPosition = position
        // This works on a copy, so the set can change while the refresh callbacks run.
        val holders = boundHolders.toList()
        holders.find { it.boundPosition == position }?.let { vh ->
            unTelevisionStore.updateFocus(vh.itemView)
        }
        // Refresh focus visuals on every bound card
        holders.forEach { vh -> vh.focusRefresh?.invoke() }
    }

    companion object {
        /**
         * Shared focus-state visuals applied identically to both onBindViewHolder and onFocusChange.
         * [isTouch] means phone-only.
         */
        @JvmStatic
        fun applyFocusState(
            isTouch: Boolean,
            adapter: EpisodeAdapter,
            position: Int,
            vh: VH,
            glossy: Boolean,
            itemView: View,
            hasFocus: Boolean,
            animate: Boolean
        ) {
            val effectiveFocus = when {
                // In touch mode, the stored selection decides which card looks focused. Real focus
                // counts only while nothing has been selected yet.
                isTouch -> (adapter.focusedPosition == position) ||
                           (adapter.focusedPosition == null && hasFocus)
                else     -> hasFocus
            }

            // Fills the TV-detection cache if it is still empty
            detectTelevision(itemView.context)
            // A focused card scales to 1.2x and is lifted by 24dp, converted to pixels with the
            // screen density.
            ViewTransitions.animateView(
                itemView, effectiveFocus, 1.2f,
                itemView.context.resources.displayMetrics.density * 24f,
                // Mask 208: no lift, default duration and curve.
                0f, !animate, 0L, null, 208
            )
            (itemView.parent as? ViewGroup)?.invalidate()

            if (effectiveFocus) {
                vh.dimOverlay.alpha = 0f
                vh.thumbnail.alpha = 1f
                vh.playIcon?.alpha = 1f
                vh.blurOverlay?.alpha = 0f
                vh.glowOverlay.visibility = View.GONE
                if (glossy) {
                    vh.titleView.setTextColor(ColorUtils.blend(Color.WHITE, AppHelper.getAccentColor(itemView.context), 0.22f))
                    vh.titleView.setTypeface(null, Typeface.BOLD)
                    vh.card.setForeground(null)
                }
            } else {
                // Unfocused cards are never dimmed in touch mode, lightly dimmed in glossy mode
                // and strongly dimmed otherwise. These values match the defaults set in
                // onBindViewHolder.
                vh.dimOverlay.alpha = when {
                    isTouch -> 0f
                    glossy   -> 0.12f
                    else     -> 0.45f
                }
                vh.thumbnail.alpha = when {
                    isTouch -> 1f
                    glossy   -> 0.88f
                    else     -> 0.5f
                }
                vh.playIcon?.alpha = when {
                    isTouch -> 0.7f
                    glossy   -> 0.75f
                    else     -> 0.5f
                }
                vh.blurOverlay?.alpha = if (isTouch || glossy) 0f else 0.3f
                vh.glowOverlay.visibility = View.GONE
                if (glossy) {
                    vh.titleView.setTextColor(0xFFF1F3F7.toInt())
                    vh.titleView.setTypeface(null, Typeface.NORMAL)
                }
                vh.card.setForeground(null)
            }
            adapter.unTelevisionStore.update(vh.itemView)
        }

        /**
         * The episode's own name: the show title, an "S1E2"/"E02" marker and a "<epPrefix> 2"
         * marker are dropped with the separators around them. A title left empty becomes
         * "<epPrefix> <epNum>", e.g. "Show - S01E03" gives "Episode 3".
         */
        @JvmStatic
        fun normalizeEpisodeTitle(title: String, showTitle: String?, epPrefix: String, epNum: Int): String {
            var name = title
            if (!showTitle.isNullOrBlank()) name = name.replace(showTitle.trim(), "", ignoreCase = true)
            name = name.replace(Regex("(?i)\\bS\\d{1,3}\\s*E\\d{1,4}\\b|\\bE\\d{1,4}\\b"), "")
            if (epPrefix.isNotBlank()) name = name.replace(Regex("(?i)" + Regex.escape(epPrefix.trim()) + "\\s*\\d+"), "")
            name = name.replace(Regex("\\s+"), " ").trim().trim('-', ':', '|', '.', ' ')
            return if (name.isBlank()) "$epPrefix $epNum" else name
        }

        /** Detects a TV / leanback device once and caches the result in [AppHelper.cachedIsTelevision]. */
        private fun detectTelevision(context: Context): Boolean {
            // Once the cache holds a value it is returned for the rest of the process. Nothing
            // here clears it.
            AppHelper.cachedIsTelevision?.let { return it }
            val packageManager = context.packageManager
            // Any one of the UI mode or the three system features is enough to count the device as
            // a TV.
            val television =
                (context.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION ||
                    packageManager.hasSystemFeature("android.hardware.type.television") ||
                    packageManager.hasSystemFeature("android.software.leanback") ||
                    packageManager.hasSystemFeature("android.software.leanback_only")
            AppHelper.cachedIsTelevision = television
            return television
        }
    }

    /**
     * With two or more episodes the count is Int.MAX_VALUE, so the list scrolls without end and
     * every position is mapped back with position % episodes.size. An empty list gives 0 items and
     * a single episode gives 1, so nothing loops.
     */
    override fun getItemCount() = if (episodes.size > 1) Int.MAX_VALUE else episodes.size

    /** True on phone/tablet. */
    @JvmField var touchEnabled = false

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // touchEnabled is written here and again in onCreateViewHolder from AppHelper.isPhoneMode.
        // Whichever runs last wins.
        touchEnabled = !detectTelevision(recyclerView.context)
        recyclerView.apply {
            clipChildren = false
            clipToPadding = false
            // Keep at least 32dp of vertical padding so a scaled-up card is not clipped
            val minPadding = (32 * context.resources.displayMetrics.density + 0.5f).toInt()
            setPadding(paddingLeft, maxOf(paddingTop, minPadding), paddingRight, maxOf(paddingBottom, minPadding))
        }
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val vh = holder
        // Safe from division by zero: getItemCount returns 0 for an empty list, so this method is
        // only called when episodes has at least one entry.
        val index = position % episodes.size
        val entry = episodes[index]
        val episode = entry.episode
        val isTelevision = detectTelevision(vh.itemView.context)
        val isTouch = !isTelevision
        val glossy = AppHelper.isGlossyTvMode(vh.itemView.context)

        // Track which adapter position is currently bound so onViewAttachedToWindow can trigger focus.
        if (vh.boundPosition != position) {
            // Reset stale state only when the card is moving to a different item
            ViewTransitions.resetView(vh.itemView)
        }
        vh.boundPosition = position

        // Attach to bound set for focus sync
        boundHolders.add(vh)

        // Reset focus visuals to defaults (may be stale from previous recycle)
        vh.card.scaleX = 1f; vh.card.scaleY = 1f
        vh.dimOverlay.alpha = when {
            isTouch -> 0f
            glossy -> 0.12f
            else -> 0.45f
        }
        vh.thumbnail.alpha = when {
            isTouch -> 1f
            glossy -> 0.88f
            else -> 0.5f
        }
        vh.titleView.alpha = 1f
        vh.blurOverlay?.alpha = 0f
        vh.glowOverlay.visibility = View.GONE
        vh.card.setForeground(null)

        // Load episode thumbnail — prefer the episode's own image, fall back to fallbackImageUrl.
        val imageUrl = episode.info?.movieImage
            ?: fallbackImageUrl

        val requestManager = com.bumptech.glide.Glide.with(vh.itemView.context)
        val request = requestManager.load(imageUrl)
        vh.thumbnail.scaleType = ImageView.ScaleType.CENTER_CROP
        request.centerCrop()
        request
            .placeholder(R.drawable.ic_movie_placeholder)
            .into(vh.thumbnail)

        // Episode number badge
        vh.numberBadge.text = "S${entry.season}E${episode.episodeNum}"

        // Title — strip show title / episode number to show only the clean episode name
        val localizedEpPrefix = vh.itemView.context.getString(R.string.episode_label)
        vh.titleView.text = normalizeEpisodeTitle(
            episode.title ?: "",
            showTitle,
            epPrefix = localizedEpPrefix,
            epNum = episode.episodeNum
        )

        // Watch progress indicator - show a percentage bar if partially watched.
        val percentage = store.getEpisodeWatchProgress(seriesId, episode.id.orEmpty())
        // The stored progress is divided by the duration in milliseconds. For example, 600000 out
        // of 1200s (1200000ms) gives 50. A zero or unknown duration hides the bar instead of
        // dividing by zero.
        val duration = (episode.info?.durationSecs ?: 0) * 1000L
        if (percentage > 0L && duration > 0L) {
            vh.progressBar.visibility = View.VISIBLE
            vh.progressBar.max = 100
            // This caps the bar at 100 when the stored value runs past the duration.
            vh.progressBar.progress = (percentage * 100 / duration).toInt().coerceAtMost(100)
            // Tint progress bar with themed color
            vh.progressBar.progressDrawable?.setTint(progressColor)
            // Ensure the bar renders above all sibling views
            vh.progressBar.bringToFront()
            vh.progressBar.invalidate()
        } else {
            vh.progressBar.visibility = View.GONE
        }

        // The listeners are created again on every bind because they capture this bind's position
        // and episode.
        vh.itemView.setOnTouchListener(TouchActionListener(isTouch, this))

        vh.itemView.setOnClickListener(ClickListener(isTouch, this, episode, position, entry))

        vh.itemView.setOnKeyListener(KeyHandler2(this, 0))

        // Touch mode tracks the looping adapter position, while TV mode uses the index into the
        // episode list.
        FocusHighlighter.showWithDefaults(unTelevisionStore,
            vh.itemView,
            if (isTouch) position else index,
            isTouch,
            true,
            vh.itemView,
            vh.card.radius,
            vh.card,
            1.2f,
            vh.itemView.resources.displayMetrics.density * 24f,
            false, 0L, null, 0x1C00
        )
        vh.focusRefresh = FocusCheckAction(vh, isTouch, this, position, glossy)

        // Touch mode: re-highlight the card only when it matches the selected position,
        // or when nothing is selected yet and the card already has focus.
        if (isTouch) {
            val selected = focusedPosition
            // A stale or missing selection does not highlight the card. The first focused card
            // becomes the selection when nothing has been selected yet.
            if ((selected != null && selected == position) || (focusedPosition == null && vh.itemView.hasFocus())) {
                 focusedPosition = position
                 unTelevisionStore.updateFocus(vh.itemView)
            }
        }

        // Visuals are set instantly on bind, so recycled cards do not animate into place.
        applyFocusState(isTouch, this, position, vh, glossy, vh.itemView, vh.itemView.hasFocus(), animate = false) // initial bind: no animation

        vh.itemView.setOnFocusChangeListener(FocusChangeListener(isTouch, this, position, episode, entry, vh, glossy))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_episode_card,
            parent,
            false
        )
        view.isFocusable = true
        // On phones the card cannot take focus by touch, so a single tap clicks instead of first
        // moving focus.
        view.isFocusableInTouchMode = !AppHelper.isPhoneMode(parent.context)

        val vh = VH(view)
        touchEnabled = AppHelper.isPhoneMode(parent.context)

        if (AppHelper.isPhoneMode(parent.context)) {
            val ctx = parent.context
            val textState = DimensionRange(11, ctx, parent.rootView)
            // Card width ratio by available width in dp: compact, medium or expanded screen
            val widthDp = AppHelper.getAvailableWidth(ctx, parent.rootView) /
                ctx.resources.displayMetrics.density.coerceAtLeast(1f)
            // The breakpoints at 600dp and 840dp separate compact, medium and expanded widths.
            // Narrower screens give each card a larger share of the width.
            val primaryRatio = when {
                widthDp < 600f -> 0.46f
                widthDp < 840f -> 0.39f
                else -> 0.32f
            }

            // Single-layer pipeline — every spacing, dimension and text size flows from metrics
            val card = textState.resolveContextDimension(0.010f, 2f, 6f)

            // 1. Vertical overhead
            val verticalOverhead = textState.resolveViewDimension(0.018f, 4f, 10f)

            // 2. Available space left for the thumbnail
            val innerHeight = parent.height - parent.paddingTop - parent.paddingBottom
            // Before the first layout the parent height is 0 or tiny. Below 72dp it is ignored,
            // and a height derived from the screen is used instead.
            val sampleHeight = innerHeight.takeIf { it > AppHelper.dpFloatToPx(ctx, 72f) }
            val availableHeight = sampleHeight ?: textState.resolveViewDimension(0.43f, 112f, 420f)
            val availH = availableHeight - verticalOverhead - card * 2
            val minCardDp = 68f
            // The thumbnail height never drops below 68dp, even when the padding and overhead use
            // up the available space.
            val heightConstrainedH = availH.coerceAtLeast(AppHelper.dpFloatToPx(ctx, minCardDp).toInt())

            // 3. Width from ratio
            val widthConstrainedW = textState.resolveContextDimension(primaryRatio, 128f, 360f)

            // 4. Cap the width at 16:9 of the height, with a 120dp floor (itself capped at 16:9)
            val maxWidthFromAspect = (heightConstrainedH * 1.7777778f).toInt()
            // The 120dp floor is itself capped at 16:9 of the height. For example, a 200px height
            // allows at most 355px, so at density 2 the floor is min(240, 355) = 240.
            val minCardWidth = AppHelper.dpFloatToPx(ctx, 120f).toInt().coerceAtMost(maxWidthFromAspect)
            // The cap is applied first and the floor second. Because the floor never exceeds the
            // cap, the width stays within 16:9 of the height.
            val cw = widthConstrainedW.coerceAtMost(maxWidthFromAspect).coerceAtLeast(minCardWidth)

            // 5. Height derived from the FINAL width (keeps 16:9 even if one side hit a clamp)
            val maxAllowedH = (cw * 0.5625f).toInt()
            // The height is recomputed from the final width. For example, a 240px width allows at
            // most 135px, so a taller height is cut down to keep 16:9.
            val ch = heightConstrainedH.coerceAtMost(maxAllowedH)

            val contentHeight = ch + verticalOverhead
            val itemHeight = contentHeight + card * 2

            // Equal padding on all sides of the item view
            view.setPadding(card, card, card, card)
            // The item size includes the padding on both sides, so the content area is exactly cw
            // by contentHeight.
            view.layoutParams = RecyclerView.LayoutParams(cw + card * 2, itemHeight)

            // Content and progress containers share the card width and the content height
            vh.episodeContent.let {
                // If the content's layout params are not margin params, its size is left as the
                // layout file defines it.
                val lp = it.layoutParams as? ViewGroup.MarginLayoutParams
                lp?.let { params ->
                    params.width = cw
                    params.height = contentHeight
                    params.setMargins(0, 0, 0, 0)
                    it.layoutParams = params
                }
            }
            vh.progressContainer.let {
                val lp = it.layoutParams
                lp.width = cw
                lp.height = contentHeight
                it.layoutParams = lp
            }

            // Thumbnail area: full width, 16:9 ratio
            vh.card.let {
                val lp = it.layoutParams
                lp.width = cw
                lp.height = ch
                it.layoutParams = lp
            }

            // Collapse elements hidden in this layout
            vh.titleView.let {
                val lp = it.layoutParams
                lp.width = cw
                lp.height = 0
                it.layoutParams = lp
                it.visibility = View.GONE
            }
            vh.dimOverlay.visibility = View.GONE
            vh.blurOverlay?.visibility = View.GONE

            // Black backing behind the thumbnail
            vh.thumbnail.setBackgroundColor(Color.BLACK)

            // Typography scaled to card
            vh.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textState.resolveTextDimension(0.042f, 9.2f, 16f))
            vh.numberBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, textState.resolveTextDimension(0.033f, 7.8f, 13f))
            vh.numberBadge.setPadding(
                textState.resolveContextDimension(0.013f, 3f, null),
                textState.resolveViewDimension(0.011f, 2f, null),
                textState.resolveContextDimension(0.013f, 3f, null),
                textState.resolveViewDimension(0.011f, 2f, null)
            )

            vh.playIcon?.let {
                val lp = it.layoutParams
                lp.width = textState.resolveViewDimension(0.133f, 28f, null)
                lp.height = textState.resolveViewDimension(0.133f, 28f, null)
                it.layoutParams = lp
            }
        }

        // Apply platform-specific style overrides
        val context = vh.itemView.context
        if (AppHelper.isGlossyTvMode(context)) {
            val dp = DpToPxConverter(context, 0)
            val accent = AppHelper.getAccentColor(context)

            // Glossy: rounded card with subtle elevation
            vh.card.apply {
                radius = (dp(12) as Int).toFloat()
                cardElevation = (dp(2) as Int).toFloat()
            }

            // Glossy: Left-aligned title
            vh.titleView.apply {
                setTextSize(14f)
                gravity = Gravity.START
                setTextColor(0xFFF1F3F7.toInt())
                setPadding((dp(2) as Int).toInt(), 0, (dp(2) as Int).toInt(), 0)
                maxLines = 2
            }

            // Glossy: Episode number badge with accent border
            vh.numberBadge.apply {
                setTextSize(11f)
                background = GradientDrawable().apply {
                    cornerRadius = (dp(8) as Int).toFloat()
                    setColor(0xD719222D.toInt()) // Dark semi-transparent (84% alpha)
                    setStroke((dp(1) as Int).toInt(), ColorUtils.withAlpha(accent, 90))
                }
            }
        }

        // Phone and glossy modes: clip the card and give the thumbnail container
        // a black background rounded like the card.
        if (AppHelper.isPhoneMode(parent.context) || AppHelper.isGlossyTvMode(parent.context)) {
            // The radius is read after the glossy branch may have set it to 12dp, so the rounded
            // background below matches the card.
            val cardRadius = vh.card.radius
            vh.card.clipChildren = true
            vh.card.clipToOutline = true

            // This assumes the thumbnail has a parent view. The cast fails if it is detached.
            val thumbCard = vh.thumbnail.parent as View
            val round = GradientDrawable().apply {
                setColor(0xFF000000.toInt())
                setCornerRadius(cardRadius)
            }
            thumbCard.background = round
            thumbCard.outlineProvider = ViewOutlineProvider.BACKGROUND
            thumbCard.clipToOutline = true
        }

        return vh
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // A copy is iterated because the set is cleared afterwards.
        boundHolders.toList().forEach { vh ->
            vh.itemView.setOnTouchListener(null)
            vh.itemView.setOnClickListener(null)
            vh.itemView.setOnKeyListener(null)
            vh.itemView.setOnFocusChangeListener(null)
            ViewTransitions.resetView(vh.itemView)
            unTelevisionStore.hide(vh.itemView)
            vh.focusRefresh = null
            // Setting -1 makes the next bind of this holder reset its transition state.
            vh.boundPosition = -1
        }
        boundHolders.clear()
        focusedPosition = null
        selectedId = null
        touchEnabled = false
        super.onDetachedFromRecyclerView(recyclerView)
    }

    override fun onViewAttachedToWindow(holder: VH) {
        super.onViewAttachedToWindow(holder)
        // The selection may have changed while this card was off screen, so its focus visuals are
        // applied again when it reappears.
        holder.focusRefresh?.invoke()
    }

    override fun onViewDetachedFromWindow(holder: VH) {
        // Running animations are stopped so a detached card does not keep animating.
        ViewTransitions.cancelAnimations(holder.itemView)
        super.onViewDetachedFromWindow(holder)
    }

    override fun onViewRecycled(holder: VH) {
        val vh = holder
        vh.itemView.setOnTouchListener(null)
        vh.itemView.setOnClickListener(null)
        vh.itemView.setOnKeyListener(null)
        vh.itemView.setOnFocusChangeListener(null)
        ViewTransitions.resetView(vh.itemView)
        boundHolders.remove(vh)
        vh.focusRefresh = null
        vh.boundPosition = -1
        // This undoes any focus scale or lift left on the view before it is reused for another
        // item.
        vh.itemView.animate().cancel()
        vh.itemView.scaleX = 1f
        vh.itemView.scaleY = 1f
        vh.itemView.translationZ = 0f
        unTelevisionStore.hide(vh.itemView)
        super.onViewRecycled(vh)
    }

    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnail: ImageView = itemView.findViewById(R.id.episodeImage)
        val playIcon: ImageView? = itemView.findViewById(R.id.playIcon)
        val numberBadge: TextView = itemView.findViewById(R.id.episodeNumberBadge)
        val titleView: TextView = itemView.findViewById(R.id.episodeTitle)
        val card: CardView = itemView.findViewById(R.id.cardContainer)
        val episodeContent: android.widget.RelativeLayout = itemView.findViewById(R.id.episodeContentContainer)
        val progressContainer: FrameLayout = itemView.findViewById(R.id.cardProgressContainer)
        val progressBar: ProgressBar = itemView.findViewById(R.id.watchProgress)
        val dimOverlay: View = itemView.findViewById(R.id.dimOverlay)
        val blurOverlay: ImageView? = itemView.findViewById(R.id.blurOverlay)
        val glowOverlay: View = itemView.findViewById(R.id.glowOverlay)
        var focusRefresh: (() -> Any?)? = null
        // The adapter position this VH is currently bound to; -1 when unbound.
        var boundPosition: Int = -1
    }
}
