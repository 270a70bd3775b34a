/*
 * Binds a list of TV channels into RecyclerView rows and loads each visible row's now/next
 * programme lines in coroutines on the main thread. bindChannel draws the row's number, name,
 * icon, highlight, favorite and catch-up marks, and selection state. refreshEpg then decides
 * whether to clear the row or start a per-holder load through loadEpgFor, whose result arrives in
 * bindProgramInfo and updateProgress. Each holder carries a counter token (lastClickTime) that
 * resetHolder and cancelAllJobs bump, so late progress updates for a reused row are dropped.
 * Scrolling state pauses all loads, and onScrollIdle restarts them for the rows on screen.
 */
package app.core

import androidx.core.graphics.ColorUtils

import androidx.core.content.ContextCompat

import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renmerix.mooda.tv.R
import java.util.Locale
import kotlin.math.abs
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Row stable ids come from streamId, so ids must be unique. submitChannels removes duplicates
 * before handing the list on, but setChannels takes its list as given. The channels list is the
 * caller's own mutable list and is edited in place by setChannels.
 */
class ChannelGuideAdapter(
    @JvmField val channels: MutableList<Channel2>,
    @JvmField val onChannelSelected: ((Channel2) -> Unit)?,
    @JvmField val onChannelFocused: ((Channel2) -> Unit)?,
    private val epgBaseUrl: String = "",
    private val epgApiKey: String = "",
    private val epgAccount: String = ""
) : RecyclerView.Adapter<ChannelViewHolder2>() {

    /**
     * When true, bindChannel shrinks row sizes, margins and text. EPG views are then hidden with
     * INVISIBLE rather than GONE, so the rows keep their height.
     */
    @JvmField var compactMode = false

    private val supervisorJob: CompletableJob = SupervisorJob()
    /**
     * All EPG jobs run on Dispatchers.Main under a SupervisorJob, so one failing child job does
     * not cancel the others.
     */
    private val scope = CoroutineScope(Dispatchers.Main + supervisorJob)
    /**
     * While true, no EPG loads start and neighbour refreshes are skipped. It is set through
     * setScrolling and cleared by onScrollIdle.
     */
    private var scrolling = false

    /**
     * The EPG client exists only when base URL, key and account are all non-empty. With it null,
     * canLoadEpg and startEpgLoad do nothing, so rows show no programme lines.
     */
    val epgClient: EpgRepository? = if (epgBaseUrl.isNotEmpty() && epgApiKey.isNotEmpty() && epgAccount.isNotEmpty()) {
        EpgRepository.requestLimiter.getCachedInfo(epgBaseUrl, epgApiKey, epgAccount)
    } else {
        null
    }
    /**
     * Holds the single polling job started by startEpgLoad. It is replaced only once it is no
     * longer active.
     */
    private var epgLoadJob: Job? = null
    /**
     * Holds at most one load job per holder. loadEpgFor and resetHolder cancel and remove the old
     * entry before a holder gets new work.
     */
    val pendingJobs = mutableMapOf<ChannelViewHolder2, Job>()

    @JvmField var selectionMode = false
    @JvmField var onSelectionCleared: ((Int) -> Unit)? = null
    /**
     * Built with mutableSetOf, which keeps insertion order, so indexOf gives the order channels
     * were checked in. That order is shown as the rank badge.
     */
    @JvmField val checkedIds = mutableSetOf<Int>()
    private var favoriteIds = emptySet<Int>()

    /**
     * The streamId of the highlighted channel, or -1 before any channel is selected.
     */
    private var selectedId = -1
    /**
     * Position of the sports-guide row, or -1 if there is none. Rows after it are numbered one
     * lower, so the guide row takes no number.
     */
    private var sportsIndex = channels.indexOfFirst { it.streamId == -2147483000 && it.streamType == "sports_guide" }
    @JvmField var lastPosition = -1

    init {
        // Stable ids let RecyclerView match rows to channels across setChannels and notify calls.
        setHasStableIds(true)
    }

    /**
     * Builds an adapter with no callbacks and empty EPG settings, so epgClient is null.
     */
    constructor(channels: ArrayList<Channel2>) : this(channels, null, null, "", "", "")

    /**
     * Positions outside the list fall back to the base adapter's default id instead of throwing.
     */
    override fun getItemId(position: Int): Long {
        return if (position in this.channels.indices) {
            this.channels[position].streamId.toLong()
        } else {
            super.getItemId(position)
        }
    }

    override fun getItemCount() = channels.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder2 {
        // The glossy layout is used only for the category channels recycler, and only when glossy
        // TV mode is on.
        val isGlossy = parent.id == ViewIds.category_channels_recycler && AppHelper.isGlossyTvMode(parent.context)
        val view = LayoutInflater.from(parent.context).inflate(
            if (isGlossy) LayoutIds2.item_channel_glossy else LayoutIds2.item_channel,
            parent,
            false
        )
        ThemeHelper.applyTvStyleIfEnabled(view)
        val holder = ChannelViewHolder2(view)
        // Re-apply the stored progress once the container has been resized
        holder.epgProgressContainer?.addOnLayoutChangeListener { _, left, _, right, _, oldLeft, _, oldRight, _ ->
            val percent = holder.lastChannelId
            if (percent != null && right - left != oldRight - oldLeft) {
                // Passes the holder's current token, so this re-layout is never treated as stale.
                // The stored percentage is simply applied again to the new width.
                updateProgress(holder, percent, 0, holder.lastClickTime)
            }
        }
        return holder
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val ctx = recyclerView.context
        // The television check runs once and is cached in AppHelper. Any of the UI mode type, a
        // television feature or a leanback feature counts as TV.
        val tv = AppHelper.cachedIsTelevision ?: run {
            val packageManager = ctx.packageManager
            val detected = (ctx.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION ||
                packageManager.hasSystemFeature("android.hardware.type.television") ||
                packageManager.hasSystemFeature("android.software.leanback") ||
                packageManager.hasSystemFeature("android.software.leanback_only")
            AppHelper.cachedIsTelevision = detected
            detected
        }
        if (tv) {
            // Item change animations are switched off on TV devices.
            recyclerView.itemAnimator = null
        }
    }

    override fun onBindViewHolder(holder: ChannelViewHolder2, position: Int, payloads: MutableList<Any>) {
        // Both bind paths go through bindChannel. An empty payload list means a full bind.
        bindChannel(holder, position, payloads)
        return
    }

    override fun onBindViewHolder(holder: ChannelViewHolder2, position: Int) {
        bindChannel(holder, position, emptyList<Any>())
        return
    }

    override fun onViewAttachedToWindow(holder: ChannelViewHolder2) {
        val holderView = holder
        super.onViewAttachedToWindow(holderView)
        // During a scroll, attaching a row starts no EPG work. onScrollIdle refreshes the visible
        // rows later.
        if (scrolling) {
            return
        }
        // Returns null when the holder's position no longer holds the channel it was bound to, so
        // no EPG load starts for a mismatched row.
        val channel = getChannelAt(holderView)
        if (channel != null) {
            refreshEpg(holderView, channel, holderView.bindingAdapterPosition)
        }
        val parent = holderView.itemView.parent
        val recycler = parent as? RecyclerView
        if (recycler != null) {
            startEpgLoad(recycler)
        }
        return
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Cancels the poll job and every per-holder job before the adapter lets go of the
        // recycler.
        cancelAllJobs()
        super.onDetachedFromRecyclerView(recyclerView)
        return
    }

    override fun onViewDetachedFromWindow(holder: ChannelViewHolder2) {
        val holderView = holder
        // A detached row loses its EPG text and pending load. The load starts again when the row
        // is attached again or rebound.
        resetHolder(holderView)
        super.onViewDetachedFromWindow(holderView)
        return
    }

    override fun onViewRecycled(holder: ChannelViewHolder2) {
        val holderView = holder
        resetHolder(holderView)
        // Clears the bound stream id, so getChannelAt stops matching this holder to a channel.
        holderView.boundPosition = -1
        holderView.channelIconView?.let { AppHelper.clearImageView(it) }
        super.onViewRecycled(holderView)
        return
    }

    private fun bindChannel(holderView: ChannelViewHolder2, position: Int, payloads: List<Any>) {
        // A stale position beyond the list leaves the holder untouched.
        val channel = channels.getOrNull(position) ?: return
        // Despite its name, boundPosition holds the bound channel's streamId. getChannelAt and
        // bindProgramInfo compare against it.
        holderView.boundPosition = channel.streamId
        // Compact mode clears any leftover focus scaling or translation from earlier use of the
        // view. It then sizes the row through DimensionRange.
        if (compactMode) {
            holderView.channelItemContainer.isFocusableInTouchMode = false
            val ctx = holderView.itemView.context
            holderView.itemView.clearAnimation()
            holderView.itemView.scaleX = 1f
            holderView.itemView.scaleY = 1f
            holderView.itemView.translationX = 0f
            holderView.itemView.translationY = 0f
            holderView.channelItemContainer.clearAnimation()
            holderView.channelItemContainer.scaleX = 1f
            holderView.channelItemContainer.scaleY = 1f
            val range = DimensionRange(11, ctx, holderView.itemView)
            val margins = holderView.itemView.layoutParams as? ViewGroup.MarginLayoutParams
            if (margins != null) {
                margins.height = range.resolveViewDimension(0.07f, 42f, 72f)
                val marginHorizontal = range.resolveContextDimension(0.003f, 1f, null)
                val marginVertical = range.resolveViewDimension(0.002f, 1f, null)
                margins.setMargins(marginHorizontal, marginVertical, marginHorizontal, marginVertical)
                holderView.itemView.layoutParams = margins
            }
            val padding = range.resolveContextDimension(0.009f, 3f, null)
            val paddingVertical = range.resolveViewDimension(0.004f, 1f, null)
            holderView.channelItemContainer.setPadding(padding, paddingVertical, padding, paddingVertical)
            holderView.channelNumberView?.setTextSize(2, 14f)
            holderView.channelNameView?.setTextSize(2, 12f)
            holderView.epgCurrentTitleView?.setTextSize(2, 12f)
        }
        val isSportsGuide = channel.streamId == -2147483000 && channel.streamType == "sports_guide"
        val idx = sportsIndex
        // Example: with the sports guide at index 3, position 5 shows number 5 (5 + 1 - 1), while
        // position 2 shows 3.
        val nextIndex = if (idx >= 0 && idx < position) 1 else 0
        val number = position + 1 - nextIndex
        holderView.channelNumberView?.text = if (isSportsGuide) "" else number.toString()
        if (isSportsGuide) {
            holderView.channelNumberView?.visibility = View.INVISIBLE
        }
        val isTv = holderView.isTelevision
        if (isTv || compactMode) {
            val nameView = holderView.channelNameView
            if (nameView != null) {
                nameView.isAllCaps = false
            }
        }
        // TV rows show the cleaned name in its original case. Compact rows clean the upper-cased
        // name, and other rows show it upper-cased without cleaning.
        holderView.channelNameView?.text = when {
            isTv -> TitleCleaner.cleanTitle(channel.name)
            compactMode -> TitleCleaner.cleanTitle(channel.name.uppercase(Locale.getDefault()))
            else -> channel.name.uppercase(Locale.getDefault())
        }
        // Selected state follows current focus, so a rebind keeps the focused row's name and TV
        // title marked.
        val focused = holderView.channelItemContainer.hasFocus()
        holderView.channelNameView?.isSelected = focused
        if (isTv) {
            holderView.epgCurrentTitleView?.isSelected = focused
        }
        val progressBar = holderView.epgProgressBar
        val glossy = holderView.glossy
        val context = holderView.itemView.context
        // The selector drawable is rebuilt only when the accent colour differs from the one cached
        // on the holder.
        if (glossy) {
            val accent = AppHelper.getAccentColor(context)
            val cached = holderView.accentColor
            if (accent != cached) {
                holderView.accentColor = accent
                holderView.selectionBackground = AppHelper.createButtonSelector(context)
            }
            holderView.channelItemContainer.background = holderView.selectionBackground
            holderView.channelItemContainer.isSelected = channel.streamId == selectedId
            progressBar?.setBackgroundColor(holderView.accentColor)
        }
        holderView.epgProgressBar?.alpha = if (ThemeHelper.isTvMode(context)) 0.8f else 1.0f
        // The selected channel takes the saved theme colour, falling back to orange. Glossy rows
        // keep -1 and rely on the selector background instead.
        if (channel.streamId == selectedId) {
            val themeName = ThemeManager.getSavedTheme(context)
            val color = ContextCompat.getColor(context, ThemeManager.colors[themeName] ?: R.color.theme_orange)
            val activeColor = if (glossy) -1 else color
            holderView.channelNameView?.setTextColor(activeColor)
            holderView.channelNumberView?.setTextColor(activeColor)
        } else {
            holderView.channelNameView?.setTextColor(-1)
            holderView.channelNumberView?.setTextColor(-1)
        }
        // The star is always visible. Non-favorites are only faded to 0.05 alpha and tinted.
        if (favoriteIds.contains(channel.streamId)) {
            holderView.favoriteStar?.visibility = View.VISIBLE
            holderView.favoriteStar?.alpha = 1.0f
            holderView.favoriteStar?.clearColorFilter()
        } else {
            holderView.favoriteStar?.visibility = View.VISIBLE
            holderView.favoriteStar?.alpha = 0.05f
            holderView.favoriteStar?.setColorFilter(-1)
        }
        // Compact, non-glossy rows override the typefaces and text colours set above.
        if (compactMode && !glossy) {
            holderView.channelNameView?.let { nameView ->
                nameView.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
                nameView.setTextColor(-1)
            }
            holderView.epgCurrentTitleView?.let { epgTitleView ->
                epgTitleView.typeface = Typeface.create("sans-serif", Typeface.NORMAL)
                epgTitleView.setTextColor(-2170395)
            }
            holderView.epgNextTitleView?.let { nextTitleView ->
                nextTitleView.typeface = Typeface.create("sans-serif", Typeface.NORMAL)
                nextTitleView.setTextColor(-4932667)
            }
        }
        // Highlight and favorite payloads need only the name, colour and star work done above.
        // Icon, catch-up, EPG, selection and listeners are left as they were. A mix with any other
        // payload falls through to a full bind.
        if (payloads.isNotEmpty() && payloads.all { it == "UPDATE_HIGHLIGHT" || it == "UPDATE_FAVORITE" }) {
            return
        }
        // A list made up only of EPG payloads, as sent by notifyNeighbors, re-runs the EPG
        // decision without touching the rest of the row.
        if (payloads.isNotEmpty() && payloads.all { it == "UPDATE_EPG" }) {
            refreshEpg(holderView, channel, position)
            return
        }
        // With no icon URL the image is cleared, and only the sports-guide row gets a built-in
        // calendar icon.
        val iconUrl = channel.streamIcon
        val iconView = holderView.channelIconView
        if (iconUrl.isNullOrEmpty()) {
            if (iconView != null) {
                AppHelper.clearImageView(iconView)
            }
            if (isSportsGuide) {
                iconView?.setImageResource(android.R.drawable.ic_menu_today)
            }
        } else {
            iconView?.let { AppHelper.loadImageInto(iconUrl, it) }
        }
        // Like the star, the catch-up icon stays visible and is only faded when the channel has no
        // catch-up.
        if (channel.hasCatchup()) {
            holderView.timeshiftIcon?.visibility = View.VISIBLE
            holderView.timeshiftIcon?.alpha = 1.0f
            holderView.timeshiftIcon?.clearColorFilter()
            holderView.channelNameView?.setCompoundDrawables(null, null, null, null)
        } else {
            holderView.timeshiftIcon?.visibility = View.VISIBLE
            holderView.timeshiftIcon?.alpha = 0.05f
            holderView.timeshiftIcon?.setColorFilter(-1)
            holderView.channelNameView?.setCompoundDrawables(null, null, null, null)
        }
        // Called on every full bind. refreshEpg decides whether to clear the row or start a load.
        refreshEpg(holderView, channel, position)
        if (selectionMode) {
            holderView.sortCheckBox?.visibility = View.VISIBLE
            // The rank shown is the channel's place in check order. For example, with ids checked
            // as 7, 3, 9, channel 3 shows "2".
            val checkedIndex = checkedIds.indexOf(channel.streamId)
            if (checkedIndex != -1) {
                holderView.sortCheckBox?.isChecked = true
                val themeName = ThemeManager.getSavedTheme(context)
                val color = ContextCompat.getColor(context, ThemeManager.colors[themeName] ?: R.color.theme_orange)
                if (glossy) {
                    holderView.channelItemContainer.background = holderView.selectionBackground
                    holderView.channelItemContainer.isSelected = true
                } else {
                    holderView.channelItemContainer.setBackgroundColor(ColorUtils.setAlphaComponent(color, 50))
                }
                holderView.selectionRankView?.let { view ->
                    val tint = ColorStateList.valueOf(if (glossy) AppHelper.getAccentColor(context) else color)
                    view.backgroundTintList = tint
                    view.visibility = View.VISIBLE
                    view.text = (checkedIndex + 1).toString()
                }
                holderView.channelNumberView?.visibility = View.GONE
            } else {
                holderView.sortCheckBox?.isChecked = false
                holderView.selectionRankView?.visibility = View.GONE
                holderView.channelNumberView?.visibility = if (isSportsGuide) View.INVISIBLE else View.VISIBLE
                if (glossy) {
                    holderView.channelItemContainer.background = holderView.selectionBackground
                } else {
                    val bg = holderView.glossyBackground
                    if (bg != null) {
                        holderView.channelItemContainer.background = bg
                    } else {
                        holderView.channelItemContainer.setBackgroundResource(R.drawable.bg_channel_item)
                    }
                }
            }
        } else {
            holderView.sortCheckBox?.visibility = View.GONE
            holderView.selectionRankView?.visibility = View.GONE
            holderView.channelNumberView?.visibility = if (isSportsGuide) View.INVISIBLE else View.VISIBLE
            if (glossy) {
                holderView.channelItemContainer.background = holderView.selectionBackground
            } else {
                val bg = holderView.glossyBackground
                if (bg != null) {
                    holderView.channelItemContainer.background = bg
                } else {
                    holderView.channelItemContainer.setBackgroundResource(R.drawable.bg_channel_item)
                }
            }
        }
        // In selection mode a click checks or unchecks the row; otherwise it selects the channel.
        holderView.channelItemContainer.setOnClickListener(ClickHandler(2, this, holderView))
        // A long press outside selection mode switches it on, checks this channel and rebinds
        // every row. Once already in selection mode it returns false, so the press is not
        // consumed.
        val longClickListener = View.OnLongClickListener { v ->
            if (!selectionMode) {
                selectionMode = true
                checkedIds.add(channel.streamId)
                notifyDataSetChanged()
                return@OnLongClickListener true
            }
            false
        }
        holderView.channelItemContainer.setOnLongClickListener(longClickListener)
        holderView.itemView.setOnLongClickListener(longClickListener)
        // Gaining focus reports the channel and then makes it the selected one. setSelectedId then
        // sends highlight payloads to the old and new rows.
        holderView.channelItemContainer.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                onChannelFocused?.invoke(channel)
                if (selectedId != channel.streamId) {
                    setSelectedId(channel.streamId)
                }
            }
            if (holderView.glossy) {
                holderView.channelItemContainer.isSelected = hasFocus || channel.streamId == selectedId
            }
            if (holderView.isTelevision) {
                holderView.epgCurrentTitleView?.isSelected = hasFocus
            }
        }
        return
    }

    /**
     * Applies a fetched now/next result to a row. Recording boundFlags as the bound streamId lets
     * refreshEpg keep this content on TV or compact rows, instead of clearing it on the next
     * refresh.
     */
    fun bindProgramInfo(holderView: ChannelViewHolder2, info: EpgNowNext) {
        holderView.boundFlags = holderView.boundPosition
        val progressContainer = holderView.epgProgressContainer
        val epgContainer = holderView.epgContainer
        val isTv = holderView.isTelevision
        val currentTitle = info.currentTitle
        if (currentTitle != null) {
            val titleView = holderView.epgCurrentTitleView
            val shownTitle = titleView?.text?.toString()
            // The title is rewritten only when it differs from the text already shown.
            if (shownTitle != currentTitle && titleView != null) {
                titleView.text = currentTitle
            }
            titleView?.isSelected = !isTv || holderView.channelItemContainer.hasFocus()
            val nextTitleView = holderView.epgNextTitleView
            if (nextTitleView != null) {
                val nextTitle = info.nextTitle
                // A missing or blank next title shows as an empty line.
                nextTitleView.text = if (nextTitle != null) {
                    (if (!nextTitle.isBlank()) nextTitle else null) ?: ""
                } else {
                    ""
                }
            }
            nextTitleView?.isSelected = true
            epgContainer?.visibility = View.VISIBLE
            progressContainer?.visibility = View.VISIBLE
            // Passes the holder's current token. A resetHolder call before the posted width update
            // runs makes it drop.
            updateProgress(holderView, info.progress, 0, holderView.lastClickTime)
        } else {
            holderView.lastChannelId = null
            // Without a current title, TV and compact rows keep their space with INVISIBLE, other
            // rows collapse with GONE, and the bar width goes to zero.
            epgContainer?.visibility = if (isTv || compactMode) View.INVISIBLE else View.GONE
            progressContainer?.visibility = if (isTv || compactMode) View.INVISIBLE else View.GONE
            holderView.epgProgressBar?.let { progressBar ->
                val params = progressBar.layoutParams
                if (params != null) {
                    params.width = 0
                }
                progressBar.layoutParams = params
            }
        }
    }

    /**
     * Returns true for the selected channel, when no last position is set (below 0), or when the
     * position is within one row of lastPosition. For example, lastPosition 10 and position 12
     * give false.
     */
    fun isNearSelection(channel: Channel2, position: Int): Boolean {
        var near = true
        if (channel.streamId != selectedId) {
            val lastPos = lastPosition
            if (lastPos >= 0 && abs(position - lastPos) > 1) {
                near = false
            }
        }
        return near
    }

    /**
     * Stores the clamped percentage in lastChannelId and sets the bar width on the next UI pass.
     * The token must equal the holder's current lastClickTime both now and when the posted block
     * runs, or nothing happens.
     */
    fun updateProgress(holderView: ChannelViewHolder2, percent: Int, attempt: Int, token: Long) {
        val progressBar = holderView.epgProgressBar ?: return
        val progressContainer = holderView.epgProgressContainer ?: return
        val clamped = percent.coerceIn(0, 100)
        if (holderView.lastClickTime != token) {
            return
        }
        // lastChannelId holds a progress percentage here. The resize listener in
        // onCreateViewHolder re-applies it.
        holderView.lastChannelId = clamped
        // Posting waits until the container has a measured width. Example: width 300 and percent
        // 37 gives a bar of 111; percent 140 is clamped to 100 and gives 300.
        progressBar.post {
            if (holderView.lastClickTime != token) {
                return@post
            }
            val value = holderView.lastChannelId ?: return@post
            val params = progressBar.layoutParams ?: return@post
            params.width = progressContainer.width * value / 100
            progressBar.layoutParams = params
        }
    }

    /**
     * The sports-guide row always shows a fixed title and never loads. The steps below decide
     * between keeping a row's content, clearing it, or starting a load.
     */
    private fun refreshEpg(holderView: ChannelViewHolder2, channel: Channel2, adapterPosition: Int) {
        if (channel.streamId == -2147483000 && channel.streamType == "sports_guide") {
            resetHolder(holderView)
            holderView.epgCurrentTitleView?.setText(R.string.sports_guide_title)
            holderView.epgNextTitleView?.setText("")
            holderView.epgContainer?.visibility = View.VISIBLE
            holderView.epgProgressContainer?.visibility = if (holderView.isTelevision) View.INVISIBLE else View.GONE
            return
        }
        // While scrolling, a TV or compact row already showing its own channel's programme is
        // kept. Every other row is cleared, and no load starts.
        if (scrolling) {
            if (holderView.isTelevision || compactMode) {
                if (holderView.boundFlags == channel.streamId) {
                    return
                }
            }
            resetHolder(holderView)
            return
        }
        // A load for this channel already running on this holder is not started again.
        if (holderView.boundStatus == channel.streamId) {
            val job = pendingJobs[holderView]
            if (job != null && job.isActive) {
                return
            }
        }
        // Non-TV, non-compact rows, selection mode, or a row showing another channel's data are
        // cleared before any load. In selection mode nothing is loaded afterwards.
        if ((!holderView.isTelevision && !compactMode) || selectionMode || holderView.boundFlags != channel.streamId) {
            resetHolder(holderView)
            if (!selectionMode && canLoadEpg(channel, adapterPosition)) {
                loadEpgFor(channel, holderView)
            }
            return
        }
        // TV or compact rows already showing this channel keep their text while the load runs.
        if (canLoadEpg(channel, adapterPosition)) {
            loadEpgFor(channel, holderView)
        }
    }

    /**
     * Requires an EPG client, a positive streamId (which rules out the sports-guide row) and a
     * position within the list.
     */
    fun canLoadEpg(channel: Channel2, position: Int): Boolean {
        return epgClient != null && channel.streamId > 0 && position >= 0 && position < channels.size
    }

    fun loadEpgFor(channel: Channel2, holderView: ChannelViewHolder2) {
        if (epgClient == null) {
            return
        }
        // The position is captured now so the task can tell whether the holder has since moved to
        // another row.
        val expectedPosition = holderView.bindingAdapterPosition
        if (expectedPosition == RecyclerView.NO_POSITION) {
            return
        }
        // Cancels any earlier job for this holder. boundStatus then lets refreshEpg spot a
        // duplicate request while the new job is active.
        val existingJob = pendingJobs.remove(holderView)
        existingJob?.cancel()
        holderView.boundStatus = channel.streamId
        // The now/next lookup and bind (ViewTransitionTask) runs in the adapter's scope
        pendingJobs[holderView] = scope.launch {
            with(ViewTransitionTask) { run(this@ChannelGuideAdapter, channel, expectedPosition, holderView, holderView.lastClickTime) }
        }

        return
    }

    fun getChannelAt(holderView: ChannelViewHolder2): Channel2? {
        val adapterPosition = holderView.bindingAdapterPosition
        if (adapterPosition !in channels.indices) return null
        val channel = channels[adapterPosition]
        // Returns the channel only if its streamId still matches the one stored at bind time.
        return if (channel.streamId == holderView.boundPosition) channel else null
    }

    private fun resetHolder(holderView: ChannelViewHolder2) {
        // Bumping the token makes any progress update already queued for this holder drop.
        holderView.lastClickTime += 1L
        holderView.boundStatus = -1
        holderView.boundFlags = -1
        holderView.lastChannelId = null
        val job = pendingJobs.remove(holderView)
        if (job != null) {
            job.cancel()
        }
        val isTv = holderView.isTelevision
        val epgContainer = holderView.epgContainer
        if (epgContainer != null) {
            epgContainer.visibility = if (isTv || compactMode) View.INVISIBLE else View.GONE
        }
        holderView.epgProgressContainer?.visibility = if (isTv || compactMode) View.INVISIBLE else View.GONE
        holderView.epgCurrentTitleView?.text = ""
        holderView.epgNextTitleView?.text = ""
        holderView.epgProgressBar?.let { progressBar ->
            val params = progressBar.layoutParams
            if (params != null) {
                params.width = 0
            }
            progressBar.layoutParams = params
        }
        return
    }

    private fun cancelAllJobs() {
        epgLoadJob?.cancel()
        epgLoadJob = null
        // A snapshot is taken before clearing the map, so every cancelled holder still gets its
        // token bumped.
        val snapshot = pendingJobs.toMap()
        pendingJobs.clear()
        for ((holderView, job) in snapshot) {
            holderView.lastClickTime += 1L
            job.cancel()
        }
    }

    /**
     * Unchecks everything and rebinds all rows. Selection mode itself is left on, and the callback
     * always receives 0.
     */
    fun clearSelection() {
        checkedIds.clear()
        notifyDataSetChanged()
        onSelectionCleared?.invoke(0)
    }

    /**
     * When the new list equals the old one item by item, only sportsIndex changes and no notify is
     * sent.
     */
    fun setChannels(newSportsIndex: Int, newChannels: ArrayList<Channel2>) {
        sportsIndex = newSportsIndex
        val oldChannels = channels
        if (oldChannels.size == newChannels.size) {
            var identical = true
            for (i in oldChannels.indices) {
                if (oldChannels[i] != newChannels[i]) {
                    identical = false
                }
            }
            if (identical) {
                return
            }
        }
        // The old items are copied before the shared list is cleared, because DiffUtil needs both
        // lists.
        val oldList = oldChannels.toList()
        // Lists of up to 700 items on both sides get an item-level diff. Larger ones fall back to
        // a full rebind.
        val useDiff = oldList.size <= 700 && newChannels.size <= 700
        oldChannels.clear()
        oldChannels.addAll(newChannels)
        // lastPosition is clamped to the new last index, or -1 for an empty list.
        if (lastPosition >= oldChannels.size) {
            lastPosition = if (oldChannels.isEmpty()) -1 else oldChannels.lastIndex
        }
        val retainedIds = mutableSetOf<Int>()
        for (item in newChannels) {
            retainedIds.add(item.streamId)
        }
        // Checked ids for channels no longer in the list are dropped, so the rank badges count
        // only channels still present.
        checkedIds.retainAll(retainedIds)
        if (useDiff) {
            val diffCallback = DiffCallback(oldList, newChannels, 0)
            val diffResult = androidx.recyclerview.widget.DiffUtil.calculateDiff(diffCallback, false)
            // The diff runs without move detection, so a moved item is reported as a remove plus
            // an insert.
            diffResult.dispatchUpdatesTo(this)
        } else {
            notifyDataSetChanged()
        }
        return
    }

    /**
     * Starts the poll only when there is an EPG client and no active poll job, so at most one poll
     * runs at a time.
     */
    private fun startEpgLoad(recyclerView: RecyclerView) {
        if (epgClient != null) {
            val jobRef = epgLoadJob
            if (jobRef == null || !jobRef.isActive) {
                // The visible rows' now/next lines are refreshed every 30 s (RecyclerPollTask)
                epgLoadJob = scope.launch {
                    RecyclerPollTask(recyclerView, this@ChannelGuideAdapter).run(this)
                }
            }
        }
        return
    }

    /**
     * Only a change of state does anything. Starting a scroll cancels all loads and bumps every
     * pending holder's token.
     */
    fun setScrolling(isScrolling: Boolean) {
        if (scrolling == isScrolling) {
            return
        }
        scrolling = isScrolling
        if (isScrolling) {
            cancelAllJobs()
        }
        return
    }

    /**
     * Does nothing unless a scroll was in progress. It then clears the flag and reloads the rows
     * on screen.
     */
    fun onScrollIdle(recyclerView: RecyclerView) {
        if (!scrolling) {
            return
        }
        scrolling = false
        refreshVisibleItems(recyclerView)
        return
    }

    /**
     * Restarts the poll and runs refreshEpg on each attached child that is still bound to the
     * channel at its position.
     */
    private fun refreshVisibleItems(recyclerView: RecyclerView) {
        if (scrolling) {
            return
        }
        startEpgLoad(recyclerView)
        val childCount = recyclerView.childCount
        for (i in 0 until childCount) {
            val child = recyclerView.getChildAt(i)
            val childHolder = recyclerView.getChildViewHolder(child) ?: continue
            val holderView = childHolder as? ChannelViewHolder2 ?: continue
            val channel = getChannelAt(holderView)
            if (channel != null) {
                refreshEpg(holderView, channel, holderView.bindingAdapterPosition)
            }
        }
        return
    }

    /**
     * Finds the old and new rows by streamId before changing selectedId. Both get highlight
     * payloads, and the rows around each get EPG payloads.
     */
    fun setSelectedId(id: Int) {
        val oldId = selectedId
        if (oldId == id) {
            return
        }
        var oldIndex = -1
        val channelInstances = channels
        for (i in channelInstances.indices) {
            if (channelInstances[i].streamId == selectedId) {
                oldIndex = i
                break
            }
        }
        var newIndex = -1
        for (i in channelInstances.indices) {
            if (channelInstances[i].streamId == id) {
                newIndex = i
                break
            }
        }
        selectedId = id
        if (oldIndex >= 0) {
            notifyItemChanged(oldIndex, "UPDATE_HIGHLIGHT")
        }
        if (newIndex >= 0) {
            notifyItemChanged(newIndex, "UPDATE_HIGHLIGHT")
        }
        notifyNeighbors(oldIndex)
        notifyNeighbors(newIndex)
        return
    }

    /**
     * Sends EPG payloads to up to two rows on each side of the position, clamped to the list. For
     * example, position 0 in a 10-row list refreshes rows 0 to 2, and position 9 refreshes rows 7
     * to 9. Nothing is sent while scrolling.
     */
    fun notifyNeighbors(position: Int) {
        if (scrolling) {
            return
        }
        if (position < 0) {
            return
        }
        val conItems = channels
        if (conItems.isEmpty()) {
            return
        }
        val start = (position - 2).coerceAtLeast(0)
        val end = (position + 2).coerceAtMost(conItems.lastIndex)
        for (i in start until end + 1) {
            notifyItemChanged(i, "UPDATE_EPG")
        }
        return
    }

    /**
     * Keeps the first channel for each streamId, so stable ids stay unique. It finds the
     * sports-guide row in the deduplicated list before handing both to setChannels.
     */
    fun submitChannels(list: List<Channel2>) {
        val seen = HashSet<Int>()
        val deduped = ArrayList<Channel2>()
        for (item in list) {
            val id = item.streamId
            if (seen.add(id)) {
                deduped.add(item)
            }
        }
        val index = deduped.indexOfFirst { it.streamId == -2147483000 && it.streamType == "sports_guide" }
        setChannels(index, deduped)
        return
    }

    /**
     * Only rows whose favorite state actually changed get a favorite payload.
     */
    fun setFavorites(newFavorites: Set<Int>) {
        val oldFavorites = favoriteIds
        if (oldFavorites == newFavorites) {
            return
        }
        favoriteIds = newFavorites
        for ((index, channel) in channels.withIndex()) {
            val oldHas = oldFavorites.contains(channel.streamId)
            val newHas = newFavorites.contains(channel.streamId)
            if (oldHas == newHas) {
                continue
            }
            notifyItemChanged(index, "UPDATE_FAVORITE")
        }
        return
    }
}
