/*
 * Builds a rounded media card for a RecyclerView row and binds a MediaItem2 to it. The card has a
 * poster, a bottom title over a gradient, a watch-progress bar, a favourite heart and a
 * SpinnerProgressView overlay that marks focus. bind picks the image and scale type, wires click,
 * long-click and focus listeners for television or touch, and applies the focus look. recycle and
 * scheduleSlideshow start and stop the single slideshowTask. currentItem links bind to the later
 * calls, which do nothing or show the card unfocused while it is null.
 */
package app.core

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.renmerix.mooda.tv.R

class CardViewHolder(
    val owner: ChannelViewHolder3,
    @JvmField val cardView: FrameLayout
) : RecyclerView.ViewHolder(cardView) {
    @JvmField
    val posterView: ImageView
    val titleView: TextView
    val progressView: View
    val favoriteIcon: ImageView
    @JvmField
    val focusOverlay: SpinnerProgressView
    /**
     * Null until the first bind. While it is null, the heart stays hidden and the card stays
     * unfocused.
     */
    @JvmField
    var currentItem: MediaItem2? = null
    @JvmField
    var pendingIndex = 0

    /**
     * This holder owns the task. It is posted to cardView only by scheduleSlideshow. bind, recycle
     * and scheduleSlideshow remove it first, so at most one copy is pending.
     */
    val slideshowTask = PooledTask(9, this, owner.policy)

    init {
        posterView = ImageView(cardView.context).apply {
            // Only the starting value. bind sets the scale type again for each item.
            scaleType = if (owner.centerCrop) ImageView.ScaleType.CENTER_CROP else ImageView.ScaleType.FIT_CENTER
        }

        val content = FrameLayout(cardView.context).apply {
            background = GradientDrawable().apply {
                setColor(Color.rgb(17, 23, 37))
                cornerRadius = owner.policy.dpToPx(14).toFloat()
            }
            // Clips the poster and the other children to the 14 dp rounded background.
            clipToOutline = true
        }

        titleView = owner.policy.createLabel(12f, Color.WHITE, "").apply {
            setTypeface(typeface, Typeface.BOLD)
            setPadding(owner.policy.dpToPx(7), owner.policy.dpToPx(8), owner.policy.dpToPx(7), owner.policy.dpToPx(6))
            // Near-opaque at the bottom and fading to transparent upward, so the white bold text
            // stays readable over any poster.
            background = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(Color.argb(240, 5, 8, 16), Color.argb(0, 5, 8, 16)))
        }

        progressView = View(cardView.context).apply {
            setBackgroundColor(AppHelper.getAccentColor(owner.policy.requireContext()))
        }

        favoriteIcon = ImageView(cardView.context).apply {
            setImageResource(R.drawable.ic_heart_filled)
            setColorFilter(Color.RED)
            setPadding(owner.policy.dpToPx(4), owner.policy.dpToPx(4), owner.policy.dpToPx(4), owner.policy.dpToPx(4))
            background = GradientDrawable().apply {
                setColor(Color.argb(221, 9, 14, 27))
                cornerRadius = owner.policy.dpToPx(12).toFloat()
            }
            visibility = View.GONE
        }

        focusOverlay = SpinnerProgressView(cardView.context)

        // -1 is MATCH_PARENT. The content is inset 3 dp on every side, while focusOverlay, added
        // last, fills the whole card and draws above it.
        cardView.addView(content, FrameLayout.LayoutParams(-1, -1).apply { setMargins(owner.policy.dpToPx(3), owner.policy.dpToPx(3), owner.policy.dpToPx(3), owner.policy.dpToPx(3)) })
        content.addView(posterView, FrameLayout.LayoutParams(-1, -1))
        content.addView(titleView, FrameLayout.LayoutParams(-1, owner.policy.dpToPx(45), Gravity.BOTTOM))
        // Starts at zero width. bind sets the width from the item's watch progress.
        content.addView(progressView, FrameLayout.LayoutParams(0, owner.policy.dpToPx(3), Gravity.BOTTOM))

        content.addView(favoriteIcon, FrameLayout.LayoutParams(owner.policy.dpToPx(24), owner.policy.dpToPx(24), Gravity.TOP or Gravity.END).apply {
            topMargin = owner.policy.dpToPx(7)
            marginEnd = owner.policy.dpToPx(7)
        })

        cardView.addView(focusOverlay, FrameLayout.LayoutParams(-1, -1))
    }

    fun bind(item: MediaItem2) {
        // Drops a slideshow step still pending from the previous item before the holder is reused.
        cardView.removeCallbacks(slideshowTask)
        focusOverlay.setSpinning(false)
        
        currentItem = item
        pendingIndex = 0
        
        updateFavoriteVisibility()

        var name = owner.policy.normalizeTitle(item)
        item.subtitle?.let { name += " · $it" }
        titleView.text = name

        val isChannel = item.type == "channel"

        // Image choice when images is empty. With centerCrop, altImageUrl "a" wins, and imageUrl
        // is used only when alt is null. Without centerCrop, imageUrl is used unless it is null,
        // and then altImageUrl is used, which may also be null.
        var imageUrl = item.images.firstOrNull()
        val centerCrop = owner.centerCrop
        if (imageUrl == null) {
            // Center-cropped cards prefer the alternate image; others use it only when the main one is missing.
            val thumb = item.imageUrl
            val altThumb = item.altImageUrl

            if (if (centerCrop) altThumb != null else thumb == null) {
                imageUrl = altThumb
            } else {
                imageUrl = thumb
            }
        }

        val scaleType = if (isChannel) {
            ImageView.ScaleType.FIT_CENTER
        } else {
            if (centerCrop) ImageView.ScaleType.CENTER_CROP else ImageView.ScaleType.FIT_CENTER
        }

        posterView.scaleType = scaleType

        // Channel logos are centred at 60% of the card's size, so a 200×300 card gives 120×180.
        // The card's layoutParams must already be set before bind.
        posterView.layoutParams = FrameLayout.LayoutParams(
            if (isChannel) (cardView.layoutParams.width * 0.60f).toInt() else ViewGroup.LayoutParams.MATCH_PARENT,
            if (isChannel) (cardView.layoutParams.height * 0.60f).toInt() else ViewGroup.LayoutParams.MATCH_PARENT,
            Gravity.CENTER
        )

        // A channel with an image shows only its logo. Every other case keeps the title.
        titleView.visibility = if (isChannel && !imageUrl.isNullOrBlank()) View.GONE else View.VISIBLE

        // Loads only while the fragment is resumed and visible, and never for a channel without an
        // image. Otherwise the poster is cleared so a reused holder shows no earlier item's
        // picture.
        if (owner.policy.isResumed && owner.policy.isVisible &&
                (!isChannel || (imageUrl != null && !imageUrl.isBlank()))) {
            val request = Glide.with(owner.policy).load(imageUrl)
            if (!isChannel) {
                request.placeholder(android.R.color.transparent)
            }
            request.into(posterView)
        } else {
            Glide.with(owner.policy).clear(posterView)
            posterView.setImageDrawable(null)
        }
        // watchProgress scales the bar as a fraction of card width: 0.75 on a 200 px card gives 150 px. A
        // null progress hides the bar at zero width.
        progressView.visibility = if (item.watchProgress == null) View.GONE else View.VISIBLE
        (progressView.layoutParams as FrameLayout.LayoutParams).apply {
            width = (cardView.layoutParams.width * (item.watchProgress ?: 0f)).toInt()
            progressView.layoutParams = this
        }

        // On television a click runs CategoryAction, which is built from the item's type and id, a
        // select task and a pairing action.
        if (owner.policy.isTelevision()) {
            val selectTask = MultiTask(owner.policy, item, owner, 5)
            val pairingAction = PairingAction(owner, owner.policy, this, item, 1)
            val longClickAction = CoroutineScopeHolder(2, owner.policy, item)
            val categoryAction = CategoryAction(item.type, owner.policy, item.id, selectTask, pairingAction)
            cardView.isFocusableInTouchMode = false
            cardView.isClickable = true
            cardView.isLongClickable = true
            cardView.setOnClickListener { categoryAction.invoke() }
            cardView.setOnLongClickListener(LongClickCallback(longClickAction))
        } else {
            cardView.apply {
                setOnClickListener(ClickHandler(11, owner.policy, item))
                setOnLongClickListener(LongClickListener2(2, owner.policy, item))
            }
        }

        // Set in both modes, so focus changes reach FocusChangeListener3 with this holder and the
        // item.
        cardView.setOnFocusChangeListener(FocusChangeListener3(owner.policy, owner, this, item, 3))

        // On television the look follows the shared selection. On touch it follows the card's own
        // focus, and the shadows take the accent colour only on API 28 and later.
        if (owner.policy.isTelevision()) {
            updateFocusState()
        } else {
            val radius = owner.policy.dpToPx(26).toFloat()
            val shadow = owner.policy.dpToPx(7).toFloat()
            val accentColor = AppHelper.getAccentColor(owner.policy.requireContext())
            val isFocused = cardView.hasFocus()
            
            ViewTransitions.animateView(cardView, isFocused, 1.22f, radius, shadow, true)
            if (Build.VERSION.SDK_INT >= 28) {
                ViewCompatHelper.setAmbientShadowColor(accentColor, cardView)
                ViewCompatHelper.setSpotShadowColor(accentColor, cardView)
            }
            focusOverlay.setSpinning(isFocused)
        }
    }

    fun updateFavoriteVisibility() {
        val type = currentItem?.type
        val id = currentItem?.id
        val favorites = owner.policy.favoriteIds
        val seriesFavorites = owner.policy.hiddenIds
        val isTelevision = owner.policy.isTelevision()
        // Movies count as favourites through favoriteIds. Series count only on television and only
        // through hiddenIds. Any other type never shows the heart.
        val isFav = (type == "movie" && id in favorites) ||
                (isTelevision && type == "series" && id in seriesFavorites)
        favoriteIcon.visibility = if (isFav) View.VISIBLE else View.GONE
    }

    /**
     * Focused only when the card is attached, the item is a movie, series or channel, and the
     * selection CategoryAction keeps is on and equals its SelectionKey.
     */
    fun updateFocusState() {
        // The 1.22 scale, 26 dp radius and 7 dp shadow are the same values as the touch path in
        // bind, so both modes animate alike.
        val item = currentItem
        val isFocused = if (cardView.isAttachedToWindow && item != null && (item.type == "movie" || item.type == "series" || item.type == "channel")) {
            // Null when selectionActive is off, so no card matches then.
            val focusedId = (owner.policy.selection.value as SelectionKey?)?.takeIf { owner.policy.selectionActive }
            if (focusedId == SelectionKey(item.type, item.id)) true else false
        } else false

        focusOverlay.setSpinning(isFocused)
        val radius = owner.policy.dpToPx(26).toFloat()
        val shadow = owner.policy.dpToPx(7).toFloat()
        ViewTransitions.animateView(cardView, isFocused, 1.22f, radius, shadow)
    }

    /** CategoryAction's redraw after a TV click: the card's look follows the selection again. */
    fun updateSelection() = updateFocusState()

    /**
     * Stops the slideshow and spinner, resets the animated transform and cancels the Glide
     * request, so a late image cannot land in a reused poster.
     */
    fun recycle() {
        cardView.removeCallbacks(slideshowTask)
        focusOverlay.setSpinning(false)
        ViewTransitions.resetView(cardView)
        Glide.with(owner.policy).clear(posterView)
        posterView.setImageDrawable(null)
    }

    fun scheduleSlideshow() {
        // Returns before the rebind, because bind would skip the image load anyway while hidden or
        // paused.
        if (!owner.policy.isResumed || !owner.policy.isVisible) return
        val item = currentItem ?: return
        // An empty poster means an earlier bind skipped or cleared the load, so it binds again now
        // that the fragment is shown.
        if (posterView.drawable == null) bind(item)
        
        if (owner.policy.isTelevision()) {
            updateFocusState()
        } else {
            focusOverlay.setSpinning(cardView.hasFocus())
        }

        cardView.removeCallbacks(slideshowTask)
        // Checked again after the rebind, now also requiring the card to be attached before
        // anything is posted.
        if (!owner.policy.isResumed || !owner.policy.isVisible || !cardView.isAttachedToWindow) return

        val images = currentItem?.images
        // Only items with two or more images get a next step, 6500 ms later.
        if ((images?.size ?: 0) > 1) {
            cardView.postDelayed(slideshowTask, 6500)
        }
    }
}
