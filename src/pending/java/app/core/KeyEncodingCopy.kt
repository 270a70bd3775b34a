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
 * The post-quantum key encoders (moved word for word out of UiUtils2; called only by the key
 * classes of lib-codec): wait with them.
 */
object KeyEncodingCopy {
    @JvmStatic
    fun encodeWithKey(
        map: KeyParameter,
        query: KeyAttributes
    ): ByteArray? {
        // Only private keys are accepted. Any failure while encoding returns null.
        if (!map.isPrivate) {
            throw IllegalArgumentException("public key found")
        }

        return try {
            UiUtils.convertKeyToParams(map, query).getEncoded()
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun extractKeyBytes(
        privateKey: KeyParameter
    ): ByteArray? {
        // Only public keys are accepted. Any failure while encoding returns null.
        if (privateKey.isPrivate) {
            throw IllegalArgumentException("private key found")
        }

        return try {
            EncodingUtils.createPublicKeyInfo(privateKey).getEncoded()
        } catch (e: Exception) {
            null
        }
    }
}
