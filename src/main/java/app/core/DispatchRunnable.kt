/*
 * Runs one of several UI actions posted to a handler or view, chosen by kind, with target and arg
 * cast to whatever that kind expects. Kind 0 focuses the first poster item. Kind 8 focuses a
 * profile view. Kind 9 schedules a cache trim. Kind 11 positions the search results. Kind 19
 * delegates to an ActionHandler. Any other kind shows an error toast from a WebViewVodFragment.
 */
package app.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.SimpleBasePlayer
import androidx.media3.common.Timeline
import androidx.media3.common.VideoSize
import androidx.media3.common.util.NetworkTypeObserver
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.drm.OfflineLicenseHelper
import androidx.media3.exoplayer.source.preload.PreloadMediaSource
import androidx.media3.exoplayer.video.VideoRendererEventListener
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale
import java.util.Random
import kotlinx.coroutines.launch
import app.core.DimensionRange as ViewScaler
import app.core.ErrorTextFilter as ErrorMessages

// The search results' offset is a fraction of the screen's height (DimensionRange kind 11).
private fun ViewScaler.scale(fraction: Float, minSp: Float) = height(fraction, minSp)

class DispatchRunnable(val kind: Int, val target: Any?, val arg: Any?) : java.lang.Runnable {

        // The casts assume the caller paired kind with matching target and arg types; a mismatch
        // throws ClassCastException on the thread that runs this.
        override fun run() {
            when (kind) {
                // Focus is taken only if the adapter is still attached to its list and nothing in
                // the window already has focus. requestFocusFromTouch is tried first, with plain
                // requestFocus as the fallback.
                0 -> { val vh = target as ItemHolder; if (vh.bindingAdapterPosition == 0) { val adapter = arg as ModernSeriesPosterAdapter; if (adapter.recyclerView?.adapter === adapter && vh.itemView.rootView.findFocus() == null) { vh.itemView.isFocusableInTouchMode = true; if (!vh.itemView.requestFocusFromTouch()) vh.itemView.requestFocus() } } }
                // Focus is skipped while a "device_pairing" child fragment is present, so the
                // pairing screen keeps focus.
                8 -> { val profileFragment = target as ProfileFragment; if (profileFragment.isAdded && profileFragment.childFragmentManager.findFragmentByTag("device_pairing") == null) (arg as View).requestFocus() }
                // nextInt(1000) yields 0 to 999, so the trim runs between 5000 and 5999 ms later
                // on the main looper.
                9 -> { (if (Build.VERSION.SDK_INT >= 28) HandlerFactory.createHandler(Looper.getMainLooper()) else Handler(Looper.getMainLooper())).postDelayed(CacheTrimTask(arg as Context, 7), Random().nextInt(Math.max(1000, 1)) + 5000L) }
                // The top offset is the search box's bottom plus a small gap, capped at the max.
                // For example, a bottom of 200 plus a gap of 13 gives 213, which is kept unless it
                // exceeds the cap. The offset is applied only on television, through a posted
                // DispatchTask of kind 12.
                11 -> { val fragment = target as SeriesSearchFragment; if (fragment.isAdded) { val scaler = ViewScaler(11, fragment.requireContext(), arg as View); var top = fragment.searchContainer!!.bottom + scaler.scale(0.012f, 3.0f); val maxTop = scaler.scale(0.64f, 160.0f); if (top > maxTop) top = maxTop; if (fragment.isTelevision()) { val view = fragment.view; if (view != null) fragment.resultsList!!.post(DispatchTask(fragment, view, top, 12)) } } }
                19 -> (target as ActionHandler).handle(5, arg as Context)
                else -> { val webViewVodFragment = target as WebViewVodFragment; Toast.makeText(webViewVodFragment.requireContext(), ErrorMessages.getSafeMessage(arg as String, "Baglanti hatasi"), Toast.LENGTH_LONG).show() }
            }
        }
    }
