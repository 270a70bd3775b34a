package app.core

import android.app.Activity
import androidx.lifecycle.SavedStateHandle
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

// Rebuilds the saved-state store from the restored bundles. Moved out of AppUtils: it needs names that nothing else there does.
object SavedStateRestorer {
    @JvmStatic
    fun restoreStateFromBundle(appBundle: Bundle?, otherBundle: Bundle?): SavedStateHandle {
        if (appBundle == null) {
            // Without appBundle, the fallback bundle's entries are copied into an unordered
            // HashMap; if both bundles are null, the store is empty.
            return if (otherBundle == null) {
                SavedStateHandle()
            } else {
                val stateMap = HashMap<String, Any?>()
                for (key in otherBundle.keySet()) {
                    stateMap.put(key, otherBundle.get(key))
                }
                SavedStateHandle(stateMap)
            }
        }
        val keys = appBundle.getParcelableArrayList<Parcelable>("keys")
        val values = appBundle.getParcelableArrayList<Parcelable>("values")
        // "keys" and "values" must both exist and have equal length; otherwise this throws
        // IllegalStateException.
        check(keys != null && values != null && keys.size == values.size) { "Invalid bundle passed as restored state" }
        val stateMap = LinkedHashMap<String, Any?>()
        for (i in 0 until keys.size) {
            // Each key must be a String or this throws ClassCastException. A repeated key
            // keeps its last value, and the LinkedHashMap keeps the saved order.
            stateMap[keys[i] as String] = values[i]
        }
        return SavedStateHandle(stateMap)
    }
}
