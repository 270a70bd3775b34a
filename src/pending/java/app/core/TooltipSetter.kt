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

// Sets or clears a view's tooltip on every platform level. Moved out of AppUtils: it needs names that nothing else there does.
object TooltipSetter {
    @JvmStatic
    fun setTooltip(view: View, tooltipText: CharSequence?) {
        // Before API 26, any pending handler for this view is dropped first, so an older
        // pending tooltip cannot reappear.
        if (Build.VERSION.SDK_INT >= 26) {
            TooltipApi26.setTooltipText(view, tooltipText)
        } else {
            val curOpp = TooltipPopupHandler.pendingHandler
            if (curOpp != null && curOpp.anchor === view) {
                TooltipPopupHandler.setPendingHandler(null)
            }
            if (TextUtils.isEmpty(tooltipText)) {
                val active = TooltipPopupHandler.activeHandler
                if (active != null && active.anchor === view) {
                    active.hide()
                }
                view.setOnLongClickListener(null)
                view.isLongClickable = false
                view.setOnHoverListener(null)
            } else {
                // The handler instance is not kept here.
                TooltipPopupHandler(view, tooltipText)
            }
        }
    }
}
