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
 * Material's resource readers (moved word for word out of UiUtils2; copies of MaterialResources
 * and the AppCompat drawable lookup, called by the material copies): stay out with them.
 */
object MaterialResourcesCopy {
    @JvmStatic
    fun readColorStateList(
        context: Context,
        attrs: Dispatcher,
        id: Int
    ): ColorStateList? {
        val typedArray = attrs.typedArray as TypedArray
        // A resource id of 0 means no reference, so the TypedArray's own value is used
        // instead.
        if (typedArray.hasValue(id)) {
            val resourceId = typedArray.getResourceId(id, 0)
            if (resourceId != 0) {
                ContextColors.getColorStateList(context, resourceId)?.let { return it }
            }
        }

        return attrs.getColorStateList(id)
    }

    @JvmStatic
    fun resolveColorStateList(
        context: Context,
        array: TypedArray,
        index: Int
    ): ColorStateList? {
        if (array.hasValue(index)) {
            val resourceId = array.getResourceId(index, 0)
            if (resourceId != 0) {
                ContextColors.getColorStateList(context, resourceId)?.let { return it }
            }
        }

        return array.getColorStateList(index)
    }

    @JvmStatic
    fun loadThemedDrawable(
        context: Context,
        targetContext: Context,
        drawableRes: Int,
        overrideTheme: Resources.Theme?
    ): Drawable? {
        try {
            // resourcesAvailable is cleared for the whole process after the first
            // NoClassDefFoundError, so later calls go straight to DrawableCache.
            if (resourcesAvailable) {
                return getDrawableWithTheme(targetContext, drawableRes, overrideTheme)
            }
        } catch (e: NoClassDefFoundError) {
            resourcesAvailable = false
        } catch (e: IllegalStateException) {
            // A failure within the same package is rethrown. For another package, the drawable
            // is loaded without the override theme.
            if (context.packageName == targetContext.packageName) {
                throw e
            }
            return ContextColors.getDrawable(targetContext, drawableRes)
        } catch (e: Resources.NotFoundException) {
        }

        // A missing resource on the themed path also falls through to here. The override theme
        // wins over the target context's theme.
        val theme = overrideTheme ?: targetContext.theme
        return DrawableCache.getDrawable(targetContext.resources, drawableRes, theme)
    }

    @JvmStatic
    fun resolveDrawable(
        context: Context,
        array: TypedArray,
        index: Int
    ): Drawable? {
        if (array.hasValue(index)) {
            val resourceId = array.getResourceId(index, 0)
            if (resourceId != 0) {
                CommonUtils.getDrawable(context, resourceId)?.let { return it }
            }
        }

        return array.getDrawable(index)
    }

    @JvmStatic
    fun getDrawableWithTheme(context: Context, drawableRes: Int, theme: Resources.Theme?): Drawable? {
        var targetContext = context
        if (theme != null) {
            // The drawable is resolved through a wrapper whose configuration is a copy of the
            // theme's own, so the theme's resources decide qualifiers.
            val wrappedContext = ThemeContextWrapper(context)
            wrappedContext.appliedTheme = theme
            val configuration = theme.resources.configuration
            if (wrappedContext.cachedResources != null) {
                throw IllegalStateException("getResources() or getAssets() has already been called")
            }
            if (wrappedContext.overrideConfiguration != null) {
                throw IllegalStateException("Override configuration has already been set")
            }
            wrappedContext.overrideConfiguration = Configuration(configuration)
            targetContext = wrappedContext
        }

        return CommonUtils.getDrawable(targetContext, drawableRes)
    }
}
