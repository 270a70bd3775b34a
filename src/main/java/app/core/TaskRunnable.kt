/*
 * Carries out one of several unrelated deferred jobs from a single Runnable, chosen by the integer
 * action code. run switches on action and casts target, payload and extra to the types that branch
 * expects, so whoever builds the task must fill those three fields to match the code or a
 * ClassCastException follows. The jobs cover list focus, a cached IP lookup written to a Firebase
 * device record, placing a button over search results, series and VOD detail updates, an adapter
 * swap with a diff, VPN receiver registration, hiding system bars and resuming a player. Any code
 * without its own branch goes to the last branch. Many branches first check isAdded, focus or view
 * identity, because the task may run after the screen has changed.
 */
package app.core

import androidx.emoji2.text.EmojiCompat
import androidx.emoji2.text.DefaultEmojiCompatConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.net.ConnectivityManager
import android.os.Build
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.FrameLayout
import androidx.media3.common.Format
import androidx.media3.common.Timeline
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ads.ServerSideAdInsertionMediaSource
import androidx.media3.exoplayer.source.preload.BasePreloadManager
import androidx.media3.exoplayer.source.preload.PreloadException
import androidx.media3.exoplayer.video.VideoRendererEventListener
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.crashlytics.internal.common.Utils
import com.google.firebase.database.FirebaseDatabase
import com.renmerix.mooda.tv.R
import com.renmerix.mooda.tv.activities.LoginActivity
import com.renmerix.mooda.tv.utils.NativeUtils
import de.blinkt.openvpn.core.OpenVPNService
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL
import java.util.Objects
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor
import kotlinx.coroutines.CompletableDeferred
import org.json.JSONObject
import app.core.CategoryViewHolder as VodCategoryViewHolder
import app.core.CategoryViewHolder3 as CategoryMenuViewHolder
import app.core.DeleteMessageCallback as AdapterCallback
import app.core.DiffCallback as ListDiffCallback
import app.core.VodUiUpdater as AdapterListener

/** Runnable that performs one of several deferred actions, selected by [action]. */
class TaskRunnable(
    @JvmField val target: Any?,
    @JvmField val payload: Any?,
    @JvmField val extra: Any?,
    @JvmField val action: Int,
) : Runnable {

    /**
     * Each branch casts only the fields it uses. Case 7 makes blocking HTTP calls, so it must not
     * run on the main thread, where Android throws NetworkOnMainThreadException.
     */
    override fun run() {
        when (action) {
            2 -> {
                val view    = target as View
                // When focus has already left this view, the category under it is not reported, so
                // a late post does not select a category the user has moved past.
                if (view.hasFocus()) {
                    val adapter = payload as CategoryMenuAdapter
                    val holder  = extra as CategoryMenuViewHolder
                    // The holder's position is read now, not when the task was posted, because
                    // rows may have shifted. The callback runs only when a category comes back for
                    // that position. bindingAdapterPosition is RecyclerView.NO_POSITION (-1) once
                    // the holder is unbound.
                    ListUtils.itemAtOrNull(holder.bindingAdapterPosition, adapter.categories)?.let { category ->
                        adapter.onCategorySelected?.invoke(category)
                    }
                }
            }
            7 -> {
                val loginActivity = target as LoginActivity
                // FirebaseDatabase.getInstance(String) takes a database URL, so payload must hold
                // one.
                val database      = payload as String
                val deviceId      = extra as String

                // The lookup runs only while qrHint is null, so each activity instance fetches at
                // most once. A result with an empty address is cached too, so a failed lookup is
                // not repeated on that instance.
                var ipInfo = loginActivity.qrHint
                if (ipInfo == null) {
                    var ipAddress = ""
                    var provider  = ""

                    try {
                        // Connect and read each time out after 5 s, so one request can block for
                        // about 10 s and the whole fallback chain for longer.
                        val ipInfoConnection = (URL(NativeUtils.getIpInfoUrl()).openConnection() as HttpURLConnection).apply {
                            connectTimeout = 5000
                            readTimeout    = 5000
                            requestMethod  = "GET"
                        }
                        try {
                            // The first source answers with JSON. optString returns the given
                            // empty default when "ip" or "org" is missing, so a partial reply
                            // leaves that field empty and does not throw.
                            if (ipInfoConnection.responseCode == HttpURLConnection.HTTP_OK) {
                                val response = ipInfoConnection.inputStream.bufferedReader().use { it.readText() }
                                val json     = JSONObject(response)
                                ipAddress = json.optString("ip", "")
                                provider  = json.optString("org", "")
                            } else {
                                // On any status other than 200, a second source is asked. Its
                                // whole body is the address, so the provider stays empty on this
                                // path.
                                val ipConnection = (URL(NativeUtils.constructIpCheckUrl()).openConnection() as HttpURLConnection).apply {
                                    connectTimeout = 5000
                                    readTimeout    = 5000
                                }
                                try {
                                    if (ipConnection.responseCode == HttpURLConnection.HTTP_OK) {
                                        // The body is trimmed so a trailing newline does not end
                                        // up in the stored address.
                                        ipAddress = StringUtils2.trim(ipConnection.inputStream.bufferedReader().use { it.readText() }).toString()
                                    }
                                } finally {
                                    ipConnection.disconnect()
                                }
                            }
                        } finally {
                            // Disconnecting in finally releases the first connection on both the
                            // success path and the fallback path, even if reading throws.
                            ipInfoConnection.disconnect()
                        }
                    } catch (e: Exception) {
                        // Any failure reaches this point, including timeouts, bad JSON, or an
                        // error from the second request inside the try. The plain-text source is
                        // then tried once more, and any error from that attempt is dropped.
                        CommonUtils.logError("Failed to fetch IP: ", e.message, "LoginActivity")
                        try {
                            val fallbackConnection = (URL(NativeUtils.constructIpCheckUrl()).openConnection() as HttpURLConnection).apply {
                                connectTimeout = 5000
                                readTimeout    = 5000
                            }
                            try {
                                if (fallbackConnection.responseCode == HttpURLConnection.HTTP_OK) {
                                    ipAddress = StringUtils2.trim(fallbackConnection.inputStream.bufferedReader().use { it.readText() }).toString()
                                }
                            } finally {
                                fallbackConnection.disconnect()
                            }
                        } catch (e2: Exception) {
                            // ignore – both attempts failed
                        }
                    }

                    ipInfo = Pair(ipAddress, provider)
                    loginActivity.qrHint = ipInfo
                }

                // Nothing is written without an address. updateChildren merges into
                // devices/<deviceId>: only the listed keys change, and keys containing a slash,
                // such as clientInfo/versionName, update nested children. The provider key is
                // added only when it is not empty.
                if (ipInfo.ip.isNotEmpty()) {
                    FirebaseDatabase.getInstance(database)
                        .getReference("devices")
                        .child(deviceId)
                        .updateChildren(
                            MapUtils.mutableMapFrom(
                                SelectedItem("ipAddress", ipInfo.ip),
                                SelectedItem("lastIpUpdate", System.currentTimeMillis()),
                            ).also { map ->
                                if (ipInfo.provider.isNotEmpty()) map["provider"] = ipInfo.provider
                                // A failure to read package info is swallowed, so the IP update
                                // still goes out, just without the clientInfo fields.
                                try {
                                    val pkgInfo = loginActivity.packageManager.getPackageInfo(loginActivity.packageName, 0)
                                    map["clientInfo/versionName"] = pkgInfo.versionName ?: "Unknown"
                                    // longVersionCode exists from API 28 (P). Older devices widen
                                    // the int versionCode to Long, so the stored value keeps one
                                    // type on all levels.
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                                        map["clientInfo/versionCode"] = pkgInfo.longVersionCode
                                    } else {
                                        @Suppress("DEPRECATION")
                                        map["clientInfo/versionCode"] = pkgInfo.versionCode.toLong()
                                    }
                                } catch (e: Exception) {
                                    // ignored
                                }
                            }
                        )
                    Objects.toString(ipInfo.ip)
                    Objects.toString(ipInfo.provider)
                }
            }
            8 -> {
                val fragment = target as ModernSearchFragment
                // The heights are checked so the button is placed only after the results list and
                // the button have both been laid out. Before that, their sizes and positions are
                // zero.
                if (fragment.isAdded && 
                    fragment.resultsRecycler.height > 0) {
                    val fab           = payload as Button
                    if (fab.height > 0) {
                        val containerPos      = IntArray(2)
                        val resultsContainerPos = IntArray(2)
                        val container     = extra as FrameLayout
                        container.getLocationOnScreen(containerPos)
                        fragment.resultsRecycler.getLocationOnScreen(resultsContainerPos)
                        fragment.requireContext()
                        // The results list's offset is converted from screen coordinates into the
                        // container's coordinates. The button is then aimed at the list's
                        // bottom-right corner, inset 18 dp from the right and 14 dp from the
                        // bottom.
                        val xOffset = resultsContainerPos[0] - containerPos[0]
                            val targetX = xOffset + fragment.resultsRecycler.width -
                                fab.width - (18 * fragment.resources.displayMetrics.density).toInt()
                            val yOffset = resultsContainerPos[1] - containerPos[1]
                            val targetY = yOffset + fragment.resultsRecycler.height -
                                fab.height - (14 * fragment.resources.displayMetrics.density).toInt()
                            // Translation is relative to the layout position, so left and top are
                            // subtracted. Example with density 2.0: the list is at screen x 100,
                            // the container at x 40, the list is 600 wide, the button 120 wide and
                            // its left is 20. xOffset = 60 and targetX = 60 + 600 − 120 − 36 =
                            // 504, so translationX = 484.
                            fab.translationX = (targetX - fab.left).toFloat()
                            fab.translationY = (targetY - fab.top).toFloat()
                            // Brought to front so the button draws above the results list inside
                            // the container.
                            container.bringChildToFront(fab)
                    }
                }
            }
            9 -> {
                val fragment   = target as ModernSeriesFragment
                val posterRoot = payload as View
                @Suppress("UNCHECKED_CAST") val posterList = extra as List<Series>
                // The identity check drops the update when the fragment's view has been recreated
                // since the post, so a row built for an old view is not applied to the new one.
                if (fragment.isAdded && fragment.view === posterRoot) {
                    fragment.updateSeasonEntry("recently_watched", fragment.getString(R.string.recently_watched), posterList)
                }
            }
            10 -> {
                val fragment      = target as ModernSeriesFragment
                val seriesListRoot = payload as View
                // extra may be null, and it is passed through as is.
                val progressView  = extra as Int?
                fragment.restoreFocusAfterLayout(seriesListRoot, progressView)
            }
            11 -> {
                val fragment        = target as ModernSeriesFragment
                val firebaseCrashlytics = payload as FirebaseCrashlytics
                val posterList      = extra as List<*>
                // The rows are refreshed and the selection updated before hasLoaded is set. The
                // count is logged as a Crashlytics breadcrumb. The overlay is hidden only if
                // isDataLoaded is also true.
                fragment.rowsModel?.notifyDataSetChanged()
                fragment.updateCategorySelection()
                fragment.hasLoaded = true
                firebaseCrashlytics.log("[SERIES_DEBUG] categoryAdapter notified with ${posterList.size} items")
                if (fragment.isDataLoaded) {
                    fragment.showOverlay(false)
                }
            }
            12 -> {
                val view        = target as RecyclerView
                val adapter     = view.adapter
                val contentView = payload as VodCategoryAdapter
                // The task acts only if the list still shows the same adapter, the holder belongs
                // to the first category, and focus is nowhere or on that holder's inner list.
                // Focus the user placed elsewhere is not taken away.
                if (adapter === contentView) {
                    val holder        = extra as VodCategoryViewHolder
                    val adapterItemId = holder.categoryId
                    val currentItem   = ListUtils.firstItemOrNull(contentView.categories) as Category?
                    if (adapterItemId == currentItem?.categoryId) {
                        val focusedView = view.findFocus()
                        val filmsRecycler = holder.filmsRecycler
                        if (focusedView == null || focusedView === filmsRecycler) {
                            // findViewByPosition returns null when item 0 is not laid out, and
                            // then nothing is focused.
                            val firstItem = (filmsRecycler.layoutManager as? LinearLayoutManager)?.findViewByPosition(0)
                            // Making the item focusable in touch mode lets requestFocusFromTouch
                            // succeed on touch devices. If that still fails, plain requestFocus is
                            // tried.
                            firstItem?.isFocusableInTouchMode = true
                            val requestedFocus = firstItem?.requestFocusFromTouch() ?: false
                            if (!requestedFocus) {
                                firstItem?.requestFocus()
                            }
                        }
                    }
                }
            }
            13 -> {
                val fragment  = target as ModernVodFragment
                val backBtn   = payload as View
                val typePos   = extra as Int?
                fragment.handleBackKey(backBtn, typePos)
            }
            14 -> {
                val modernVodFragment     = target as ModernVodFragment
                val currentFilm           = modernVodFragment.currentFilm2
                val filmWithFocus         = payload as Film
                // Details are applied only if the focused film still has the same streamId. A
                // response that arrives after the user has moved to another film is ignored.
                if (currentFilm != null && currentFilm.streamId == filmWithFocus.streamId) {
                    val modernVodFragment2 = extra as VodInfo?
                    modernVodFragment2?.genre?.takeIf { it.isNotEmpty() }?.let {
                        modernVodFragment.genreView.text = modernVodFragment2.genre
                    }
                    // Each lambda ends in an assignment and so returns Unit, which is not null.
                    // The elvis fallback therefore runs only when the preferred value is null or
                    // empty. The description falls back to the plot, and the cast falls back to
                    // actors and then to the film's own cast.
                    modernVodFragment2?.description?.takeIf { it.isNotEmpty() }?.let {
                        modernVodFragment.descriptionView.text = modernVodFragment2.description
                    } ?: modernVodFragment2?.plot?.takeIf { it.isNotEmpty() }?.let {
                        modernVodFragment.descriptionView.text = modernVodFragment2.plot
                    }
                    modernVodFragment2?.director?.takeIf { it.isNotEmpty() }?.let {
                        modernVodFragment.directorView.text = StringUtils3.replace(modernVodFragment.getString(R.string.director_placeholder), false, "...", modernVodFragment2.director ?: "")
                        // The director view is made visible only in glossy TV mode. Otherwise its
                        // visibility is left unchanged.
                        modernVodFragment.context?.let { ctx ->
                            if (AppHelper.isGlossyTvMode(ctx)) {
                                modernVodFragment.directorView.visibility = View.VISIBLE
                            }
                        }
                    }
                    modernVodFragment2?.cast?.takeIf { it.isNotEmpty() }?.let {
                        modernVodFragment.castView2.text = modernVodFragment.getString(R.string.cast_format, modernVodFragment2.cast ?: "")
                    } ?: modernVodFragment2?.actors?.takeIf { it.isNotEmpty() }?.let {
                        modernVodFragment.castView2.text = modernVodFragment.getString(R.string.cast_format, modernVodFragment2.actors ?: "")
                    } ?: filmWithFocus.cast?.takeIf { it.isNotEmpty() }?.let {
                        modernVodFragment.castView2.text = modernVodFragment.getString(R.string.cast_format, filmWithFocus.cast ?: "")
                    } ?: modernVodFragment.castView2.setText("")
                    modernVodFragment2?.duration?.takeIf { it.isNotEmpty() }?.let {
                        modernVodFragment.durationView.text = modernVodFragment2.duration
                    } ?: modernVodFragment2?.durationSeconds()?.takeIf { it > 0 }?.let {
                        // Seconds are dropped: 5430 s gives 1 h (5430 / 3600) and 30 m (1830 /
                        // 60), shown as "1h 30m".
                        val hours   = it / 3600
                        val minutes = it % 3600 / 60
                        modernVodFragment.durationView.text = "${hours}h ${minutes}m"
                    }
                } else {
                    filmWithFocus.javaClass
                }
            }
            15 -> {
                val fragment    = extra as VodFragment
                // A new adapter is installed on every run, with the fragment wired into its
                // callbacks.
                val adapter = MediaAdapter(
                    AdapterCallback(fragment, 10),
                    AdapterListener(fragment, 1),
                )
                (target as RecyclerView).adapter = adapter
                @Suppress("UNCHECKED_CAST")
                val item        = adapter.selection as ArrayList<Any?>
                val items       = payload as List<*>
                // The diff must be computed before the backing list changes, because DiffUtil
                // reads the old contents. The list is then replaced in place, so the adapter sees
                // the new items, and the updates are dispatched last. Moves are detected.
                val diffResult  = DiffUtil.calculateDiff(
                    ListDiffCallback(item, items, 5),
                    true,
                )
                item.clear()
                item.addAll(items)
                diffResult.dispatchUpdatesTo(adapter)
            }
            16 -> {
                val vpnService        = target as OpenVPNService
                val eventHandlerLocal = payload as VpnStatusReceiver?
                val broadcastReceiver = extra as VpnStatusReceiver
                OpenVPNService.`as`
                if (eventHandlerLocal != null) {
                    vpnService.aq(eventHandlerLocal)
                }
                // The receiver is initialized with the service before it is registered, so it has
                // the service when the first broadcast arrives. Registration and adding it to
                // ConnectionStateStore happen under the service's lock.
                synchronized(vpnService) {
                    // The receiver hears connectivity changes and screen on/off.
                    val intentFilter = IntentFilter().apply {
                        addAction(ConnectivityManager.CONNECTIVITY_ACTION)
                        addAction(Intent.ACTION_SCREEN_OFF)
                        addAction(Intent.ACTION_SCREEN_ON)
                    }
                    broadcastReceiver.initialize(vpnService)
                    vpnService.registerReceiver(broadcastReceiver, intentFilter)
                    ConnectionStateStore.addListener(broadcastReceiver)
                }
                vpnService.ah = broadcastReceiver
            }
            17 -> {
                val activity             = target as Activity
                // The bars are hidden only in phone mode. Otherwise the window is left unchanged.
                if (AppHelper.isPhoneMode(activity)) {
                    val window               = payload as Window
                    AppHelper.applyBlackSystemBars(window)
                    val contentView          = extra as View
                    // The bars are hidden through androidx.core's controller, which picks the
                    // window API of the device's level.
                    WindowInsetsControllerCompat(window, contentView).hide(WindowInsetsCompat.Type.systemBars())
                    // The older View flags apply the same hide. With IMMERSIVE_STICKY, a swipe
                    // shows the bars briefly and they hide again. The LAYOUT_ flags keep content
                    // laid out full screen, behind where the bars would be.
                    @Suppress("DEPRECATION")
                    contentView.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                }
            }
            18 -> {
                val fragment      = target as SeriesSearchFragment
                // Same placement as case 8, measured against the series search results list with
                // the same 18 dp and 14 dp insets.
                if (fragment.isAdded && fragment.resultsList.height > 0) {
                    val fab           = payload as Button
                    if (fab.height > 0) {
                        val containerPos = IntArray(2)
                        val resultsPos   = IntArray(2)
                        val container     = extra as FrameLayout
                        container.getLocationOnScreen(containerPos)
                        fragment.resultsList.getLocationOnScreen(resultsPos)
                        fragment.requireContext()
                        val xOffset = resultsPos[0] - containerPos[0]
                            val targetX = xOffset + fragment.resultsList.width -
                                fab.width - (18 * fragment.resources.displayMetrics.density).toInt()
                            val yOffset = resultsPos[1] - containerPos[1]
                            val targetY = yOffset + fragment.resultsList.height -
                                fab.height - (14 * fragment.resources.displayMetrics.density).toInt()
                            fab.translationX = (targetX - fab.left).toFloat()
                            fab.translationY = (targetY - fab.top).toFloat()
                            container.bringChildToFront(fab)
                    }
                }
            }
            else -> {
                val vlcEventReporter = target as VlcEventReporter
                // The player is held weakly, so this task does not keep it alive. If it has been
                // collected, only the deferred is completed.
                val weakReference    = payload as WeakReference<*>
                @Suppress("UNCHECKED_CAST")
                val handler          = extra as CompletableDeferred<Unit>
                vlcEventReporter.reportTeardown(3)
                val player = weakReference.get() as VlcPlayer?
                player?.releasing = false
                handler.complete(Unit)
                player?.startPlayback()
            }
        }
    }
}

// LoginActivity.qrHint holds the IP lookup as a pair: the address, then the network's provider.
private val Pair<*, *>.ip: String get() = first as String
/**
 * Both getters cast without checks, so a pair holding anything other than two strings throws
 * ClassCastException when read.
 */
private val Pair<*, *>.provider: String get() = second as String
