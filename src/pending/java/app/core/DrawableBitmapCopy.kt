package app.core

import retrofit2.Response
import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.graphics.drawable.Animatable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.text.InputFilter
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.renmerix.mooda.tv.R
import com.renmerix.mooda.tv.utils.NativeUtils
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.net.URI
import java.net.URISyntaxException
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.MappedByteBuffer
import java.util.Locale
import java.util.TreeSet
import org.json.JSONObject

/**
 * Glide's drawable-to-bitmap converter (moved word for word out of UiUtils2; called by the Glide
 * copy DataLoaderDispatcher): stays out with it.
 */
object DrawableBitmapCopy {
    @JvmStatic
    fun drawableToBitmap(
        pool: BitmapPool,
        drawable: Drawable,
        width: Int,
        height: Int
    ): BitmapResource? {
        var targetWidth = width
        var targetHeight = height
        val current = drawable.current
        var isNewBitmap = false
        val bitmap: Bitmap?

        if (current is BitmapDrawable) {
            bitmap = current.bitmap
        } else if (current !is Animatable) {
            // A width of Int.MIN_VALUE asks for the intrinsic size, so it fails when the
            // drawable has none. Warnings only appear when the tag is loggable at level 5
            // (WARN).
            if (targetWidth == Int.MIN_VALUE && current.intrinsicWidth <= 0) {
                if (Log.isLoggable("DrawableToBitmap", 5)) {
                    Log.w(
                        "DrawableToBitmap",
                        "Unable to draw $current to Bitmap with Target.SIZE_ORIGINAL because the Drawable has no intrinsic width"
                    )
                }
                bitmap = null
            } else if (targetHeight != Int.MIN_VALUE || current.intrinsicHeight > 0) {
                // A positive intrinsic size overrides the requested size. If either side stays
                // Int.MIN_VALUE or non-positive, pool.get receives that value.
                if (current.intrinsicWidth > 0) {
                    targetWidth = current.intrinsicWidth
                }
                if (current.intrinsicHeight > 0) {
                    targetHeight = current.intrinsicHeight
                }
                val canvasLock = BitmapDrawLocks.canvasLock
                // Drawing onto the pooled bitmap happens under the shared canvas lock.
                // setBitmap(null) detaches the canvas before the lock is released.
                canvasLock.lock()
                val drawn = pool.get(targetWidth, targetHeight, Bitmap.Config.ARGB_8888)
                bitmap = drawn
                try {
                    val canvas = Canvas(drawn)
                    current.setBounds(0, 0, targetWidth, targetHeight)
                    current.draw(canvas)
                    canvas.setBitmap(null)
                } finally {
                    canvasLock.unlock()
                }
            } else {
                if (Log.isLoggable("DrawableToBitmap", 5)) {
                    Log.w(
                        "DrawableToBitmap",
                        "Unable to draw $current to Bitmap with Target.SIZE_ORIGINAL because the Drawable has no intrinsic height"
                    )
                }
                bitmap = null
            }
            // Set for every non-BitmapDrawable, non-Animatable path, even when bitmap is null.
            isNewBitmap = true
        } else {
            bitmap = null
        }

        return BitmapResource.obtain(if (!isNewBitmap) emptyBuffer else pool, bitmap)
    }
}
