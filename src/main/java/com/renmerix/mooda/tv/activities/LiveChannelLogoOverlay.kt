/*
 * Overlays a channel logo on the host FrameLayout, placed, sized and faded by a rule looked up for
 * the current channel. Callers set channelId (and optionally fallbackUrl) and call refreshRules,
 * which starts a throttled lookup in the given scope; its result sets the rule, opacity and image,
 * then calls updateLayout. A pre-draw listener re-runs updateLayout before every frame, so host
 * size changes are followed. A generation counter shared by reset and the launched job drops
 * results of lookups started before a reset, and canDisplay returning false at any check resets
 * everything.
 */
package com.renmerix.mooda.tv.activities

import android.os.SystemClock
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import app.core.AppHelper
import app.core.LogoRule
import app.core.LogoRuleRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

internal class LiveChannelLogoOverlay(
    private val host: FrameLayout,
    private val scope: CoroutineScope,
    private val canDisplay: () -> Boolean,
    private val lookup: suspend (Int) -> LogoRule? = LogoRuleRepository::lookup,
    private val loadImage: (String, ImageView) -> Unit = { url, view ->
        AppHelper.loadImageInto(url, view, 1024, 1024)
    },
    private val clearImage: (ImageView) -> Unit = { view -> AppHelper.clearImageView(view) },
    private val elapsedRealtime: () -> Long = { SystemClock.elapsedRealtime() }
) {
    // Inert for clicks, focus and accessibility, and hidden until a rule with a usable URL
    // arrives.
    private val logoView = ImageView(host.context).apply {
        isClickable = false
        isFocusable = false
        importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        scaleType = ImageView.ScaleType.FIT_CENTER
        visibility = View.GONE
    }

    var channelId: Int? = null
    var fallbackUrl: String? = null
    // URL last handed to loadImage; compared in refreshRules so an unchanged URL is not reloaded
    // on every refresh.
    private var loadedUrl: String? = null
    private var logoRule: LogoRule? = null
    private var refreshJob: Job? = null
    // Incremented on reset so results of outdated lookups are ignored.
    private var generation = 0L
    // Set once loadImage was called, so hideLogo only calls clearImage when an image may be
    // loaded.
    private var imageLoaded = false
    // Null means no lookup since the last reset, so the next refreshRules runs without waiting.
    private var lastRefreshAtMs: Long? = null
    // Returning true lets the frame draw after the layout update.
    private val preDrawListener = ViewTreeObserver.OnPreDrawListener {
        updateLayout()
        true
    }

    init {
        // Inserted at index 2, or at the end when the host has fewer children; the 1x1 size is
        // only a placeholder until updateLayout sizes it.
        host.addView(
            logoView,
            2.coerceAtMost(host.childCount),
            FrameLayout.LayoutParams(1, 1)
        )
        host.viewTreeObserver.addOnPreDrawListener(preDrawListener)
    }

    fun reset() {
        // Bumped before cancelling so a job that has already passed its last suspension point
        // still sees the mismatch and does nothing.
        generation++
        refreshJob?.cancel()
        refreshJob = null
        channelId = null
        fallbackUrl = null
        lastRefreshAtMs = null
        logoRule = null
        hideLogo()
    }

    fun hideLogo() {
        logoView.visibility = View.GONE
        if (imageLoaded) {
            imageLoaded = false
            clearImage(logoView)
        }
        loadedUrl = null
        logoView.setImageDrawable(null)
    }

    fun updateLayout() {
        val rule = logoRule ?: return
        if (!canDisplay()) {
            reset()
            return
        }
        val layoutWidth = host.width
        val layoutHeight = host.height
        // Host not measured yet: the view stays in layout but is not drawn.
        if (layoutWidth <= 0 || layoutHeight <= 0) {
            logoView.visibility = View.INVISIBLE
            return
        }
        logoView.visibility = View.VISIBLE

        // Example: a 1920 px host with widthPct 10 gives 192 px; out-of-range percentages are
        // clamped to 1..100.
        val availableWidth = (layoutWidth * rule.widthPct.coerceIn(1.0, 100.0) / 100.0)
            .roundToInt()
            .coerceAtLeast(1)
        val drawable = logoView.drawable
        val aspectRatio = if (
            drawable != null &&
            drawable.intrinsicWidth > 0 &&
            drawable.intrinsicHeight > 0
        ) {
            drawable.intrinsicHeight.toFloat() / drawable.intrinsicWidth.toFloat()
        } else {
            1f
        }
        // Square until a drawable with a known size is loaded; a 200x100 image at 192 px wide
        // gives 96 px, capped at the host height.
        val measuredHeight = (availableWidth * aspectRatio)
            .roundToInt()
            .coerceIn(1, layoutHeight)
        // xPct spreads the logo over the free space: 0 is the left edge, 100 the right; 1920 host,
        // 192 wide, xPct 50 gives 864.
        val left = ((layoutWidth - availableWidth) * rule.xPct.coerceIn(0.0, 100.0) / 100.0)
            .roundToInt()
        val top = ((layoutHeight - measuredHeight) * rule.yPct.coerceIn(0.0, 100.0) / 100.0)
            .roundToInt()

        val params = logoView.layoutParams as FrameLayout.LayoutParams
        // Only reassigned on change, because setting layoutParams requests a layout and this runs
        // before every frame.
        if (
            params.width != availableWidth ||
            params.height != measuredHeight ||
            params.leftMargin != left ||
            params.topMargin != top
        ) {
            params.width = availableWidth
            params.height = measuredHeight
            params.leftMargin = left
            params.topMargin = top
            logoView.layoutParams = params
        }
    }

    fun refreshRules() {
        val id = channelId ?: return
        if (!canDisplay()) {
            reset()
            return
        }
        val now = elapsedRealtime()
        // An in-flight lookup is never duplicated.
        if (refreshJob?.isActive == true) return
        // Lookups are throttled to one per refresh interval.
        lastRefreshAtMs?.let { lastRefresh ->
            if (now - lastRefresh < LOGO_RULE_REFRESH_MS) return
        }
        lastRefreshAtMs = now

        // Captured so the job can tell whether reset ran while lookup was suspended.
        val requestGeneration = generation
        refreshJob = scope.launch {
            val rule = try {
                lookup(id)
            } catch (exception: CancellationException) {
                throw exception
            } catch (_: Exception) {
                null
            }
            if (requestGeneration != generation || !canDisplay()) return@launch

            // The rule's own URL wins unless blank; otherwise fallbackUrl is used.
            val url = rule?.logoUrl?.takeIf { it.isNotBlank() } ?: fallbackUrl
            if (rule == null || url.isNullOrBlank()) {
                logoRule = null
                hideLogo()
                return@launch
            }
            logoRule = rule
            logoView.alpha = (rule.opacityPct.coerceIn(0.0, 100.0) / 100.0).toFloat()
            logoView.visibility = View.VISIBLE
            if (loadedUrl != url) {
                // hideLogo clears the old image and nulls loadedUrl, so it must run before
                // loadedUrl is set; it also sets GONE, hence visibility is restored after it.
                hideLogo()
                loadedUrl = url
                imageLoaded = true
                logoView.visibility = View.VISIBLE
                loadImage(url, logoView)
            }
            updateLayout()
        }
    }

    companion object {
        private const val LOGO_RULE_REFRESH_MS = 60_000L
    }
}
