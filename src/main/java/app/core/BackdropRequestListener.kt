package app.core

import android.graphics.drawable.Drawable
import android.util.Log
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Watches a film backdrop load into the poster view: a loaded backdrop makes the view fully
 * visible again; a failure is logged and Glide shows the error placeholder.
 */
class BackdropRequestListener(private val posterView: ImageView) : RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        Log.w("ModernVodFragment", "Backdrop failed to load: $model", e)
        return false
    }

    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        posterView.alpha = 1f
        return false
    }
}
