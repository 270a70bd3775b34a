package app.core

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.core.AppUtils.Companion.hasAndroidAttribute
import com.renmerix.mooda.tv.R
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.Proxy
import java.net.ProxySelector
import java.net.URL
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener
import org.xmlpull.v1.XmlPullParser

// Reads a colour attribute that may be a colour state list. Moved out of AppUtils: it needs names that nothing else there does.
object ComplexColorLoader {
    @JvmStatic
    fun loadComplexColor(
        typedArray: TypedArray,
        xmlParser: XmlPullParser,
        themeDataProgress: Resources.Theme?,
        s: String,
        i: Int
    ): DataSource3 {
        var colorFromPrimitive: DataSource3?
        if (hasAndroidAttribute(
                xmlParser,
                s
            )
        ) {
            val tv = TypedValue()
            typedArray.getValue(i, tv)
            val firstTypedValue = tv.type
            // Inline values with type 28..31 are returned straight from tv.data without
            // inflating a resource.
            if (firstTypedValue >= 28 && firstTypedValue <= 31) {
                return DataSource3(null, null, tv.data)
            }
            val r = typedArray.resources
            val resourceId = typedArray.getResourceId(i, 0)
            try {
                colorFromPrimitive = DataSource3.inflate(
                    r,
                    resourceId, themeDataProgress
                )
            } catch (e: Exception) {
                // An inflate failure is logged and falls through to the default value instead
                // of propagating.
                Log.e("ComplexColorCompat", "Failed to inflate ComplexColor.", e)
                colorFromPrimitive = null
            }
            if (colorFromPrimitive != null) {
                return colorFromPrimitive
            }
        }
        // A missing attribute or a failed inflation both yield a value of 0.
        return DataSource3(null, null, 0)
    }
}
