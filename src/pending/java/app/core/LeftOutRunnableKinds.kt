/*
 * Runs one of eleven fixed calls chosen by the action code, feeding it the three untyped slots
 * given at construction. Each branch casts target, payload and extra to the types its call needs
 * and passes them straight on, so whoever creates the object must pair each code with matching
 * objects. The object changes none of its own four fields, so running it again repeats the same
 * call. Only the EmojiCompat branch does more than forward: it builds a font config, hands the
 * request an executor, and sends every failure to a single callback.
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
import app.core.DeleteMessageCallback as AdapterCallback
import app.core.DiffCallback as ListDiffCallback
import app.core.VodUiUpdater as AdapterListener

/**
 * The kinds of TaskRunnable that nothing in the tree constructs, split out word for word: lambdas
 * of the served libraries over their own internals (media3's event dispatchers, preload manager,
 * ad insertion and Util futures, the fragment manager's view transition end, View focus rects,
 * EmojiCompat's font loading, Firebase Crashlytics' task utilities). Stays out of the build.
 */
class LeftOutRunnableKinds(
    @JvmField val target: Any?,
    @JvmField val payload: Any?,
    @JvmField val extra: Any?,
    @JvmField val action: Int,
) : Runnable {
    override fun run() {
        // There is no else branch, so codes 2 and 7 to 18, and any value below 0 or above 23, fall
        // through and run returns without effect.
        when (action) {
            0 -> {
                // Each cast runs before its call. A slot that is null or of another type throws
                // before anything is dispatched, and this holds in every branch below except for
                // extra in action 21.
                val format     = payload as Format
                val evaluation = extra as DecoderReuseEvaluation
                AudioRendererEventListener.EventDispatcher.ah(
                    target as AudioRendererEventListener.EventDispatcher,
                    format,
                    evaluation,
                )
            }
            1 -> {
                val manager      = target as BasePreloadManager<*>
                val exception    = payload as PreloadException
                val mediaSource  = extra as MediaSource
                BasePreloadManager.ad(manager, exception, mediaSource)
            }
            // The cast of target only checks its type. The update itself uses payload's view and
            // extra's rect.
            3 -> {
                (target as FocusRectHelper).javaClass
                FocusRectHelper.updateFocusRect(payload as View, extra as Rect)
            }
            // Two separate objects are touched here: target's field ends the transition of
            // payload's view first, and only then is extra called.
            4 -> {
                (target as androidx.fragment.app.af).aa.endViewTransition(payload as View)
                (extra as androidx.fragment.app.ad).aa()
            }
            5 -> {
                val dispatcher    = target as DrmSessionEventListener.EventDispatcher
                val listener      = payload as DrmSessionEventListener
                val exception     = extra as Exception
                DrmSessionEventListener.EventDispatcher.ae(dispatcher, listener, exception)
            }
            6 -> {
                val emojiCompat = target as PairingStore
                val emojiResult = payload as EmojiCompat.MetadataRepoLoaderCallback
                val threadPool  = extra as ThreadPoolExecutor
                emojiCompat.javaClass
                // Everything from building the config to starting the load sits in one try. A
                // missing provider, a callback that is not an EmojiFontRequest, or a load that
                // throws all end in the catch below.
                try {
                    // A null config is thrown here so that it reaches the same failure path as any
                    // other error.
                    val config = DefaultEmojiCompatConfig.create(emojiCompat.context)
                    if (config == null) {
                        throw RuntimeException("EmojiCompat font provider not available on this device.")
                    }
                    val fontRequest = config.callback as EmojiFontRequest
                    // The executor is assigned under the request's own lock.
                    synchronized(fontRequest.lock) {
                        fontRequest.executor = threadPool
                    }
                    // Only errors that load throws synchronously reach the catch. Anything
                    // reported later goes through the FontLoadCallback built from the same
                    // callback and pool.
                    config.callback.load(FontLoadCallback(emojiResult, threadPool))
                } catch (t: Throwable) {
                    // The failure is reported before the pool is shut down. Shutdown lets tasks
                    // already queued on the pool finish but rejects new ones.
                    emojiResult.onFailed(t)
                    threadPool.shutdown()
                }
            }
            19 -> {
                val manager = target as ServerSideAdInsertionMediaSource
                val adCue   = payload as AdCue
                val timeline = extra as Timeline
                ServerSideAdInsertionMediaSource.aa(manager, adCue, timeline)
            }
            20 -> {
                val future          = target as ViewHolderHost
                val innerFuture     = payload as AbstractFutureImpl<*>
                val delegateFuture  = extra as CallbackPayload
                Util.ac(future, innerFuture, delegateFuture)
            }
            21 -> {
                val future        = target as AbstractFutureImpl<*>
                val runnable      = payload as Runnable
                // extra is passed on without a cast, so any object, including null, reaches
                // Util.aa as its third argument.
                val executor      = extra
                Util.aa(future, runnable, executor)
            }
            22 -> {
                val callable              = target as Callable<*>
                val asyncHandlerGenerator = payload as Executor
                val taskCompletionSource  = extra as TaskCompletionSource<*>
                Utils.ae(callable, asyncHandlerGenerator, taskCompletionSource)
            }
            23 -> {
                val dispatcher  = target as VideoRendererEventListener.EventDispatcher
                val format      = payload as Format
                val renderer    = extra as DecoderReuseEvaluation
                // This has the same argument shape as action 0, but it goes to the video
                // dispatcher instead of the audio one.
                VideoRendererEventListener.EventDispatcher.ah(dispatcher, format, renderer)
            }
        }
    }
}
