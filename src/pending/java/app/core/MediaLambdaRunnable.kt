package app.core

import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import androidx.fragment.app.af
import androidx.fragment.app.ay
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

/**
 * DispatchRunnable's kinds that run the media and fragment libraries' private lambdas (moved word
 * for word out of DispatchRunnable; copies of library internals that nothing in the program
 * constructs): stays out with the library copies.
 */
class MediaLambdaRunnable(val kind: Int, val target: Any?, val arg: Any?) : java.lang.Runnable {

        override fun run() {
            when (kind) {
                4 -> NetworkTypeObserver.aa(target as NetworkTypeObserver, arg as NetworkTypeObserver.Listener)
                5 -> OfflineLicenseHelper.ab(target as OfflineLicenseHelper, arg as AbstractFutureImpl<*>)
                6 -> PlayerView.aa(target as PlayerView, arg as Bitmap)
                7 -> PreloadMediaSource.af(target as PreloadMediaSource, arg as Timeline)
                12 -> SimpleBasePlayer.ap(target as SimpleBasePlayer, arg as PendingFuture<*>)
                // arg is removed from both ab and ac of the same target.
                13 -> { (target as af).ab.remove(arg as ay); (target as af).ac.remove(arg) }
                14 -> SphericalGLSurfaceView.ab(target as SphericalGLSurfaceView, arg as SurfaceTexture)
                15 -> Util.ab(target as AbstractFutureImpl<*>, arg as PendingFuture<*>)
                16 -> VideoRendererEventListener.EventDispatcher.af(target as VideoRendererEventListener.EventDispatcher, arg as VideoSize)
                17 -> VideoRendererEventListener.EventDispatcher.ab(target as VideoRendererEventListener.EventDispatcher, arg as Exception)
                18 -> VideoRendererEventListener.EventDispatcher.ai(target as VideoRendererEventListener.EventDispatcher, arg as String)
            }
        }
    }
