/*
 * Builds and unwraps continuations for a coroutine runtime, and looks up or removes the key of a
 * single context element. Both wrap functions make the same choice. A block that can create its
 * own continuation does so. Otherwise the completion's context picks the wrapper: a restricted one
 * for the empty context, and one carrying the context for any other. getIntercepted asks an
 * interceptable continuation for its intercepted form.
 */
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
 * Kotlin coroutine intrinsics (moved word for word out of UiUtils2; a copy of the library's
 * createCoroutineUnintercepted, intercepted and context-key helpers): stays out with the library copies.
 */
object CoroutineIntrinsicsCopy {
    @JvmStatic
    fun wrapContinuation(
        completion: Continuation2<Any?>,
        block: (Continuation2<Any?>) -> Any?
    ): Continuation2<Any?> = if (block is CreatableContinuation) {
        block.create(completion)
    } else {
        val context = completion.context
        // Compared by identity with the shared empty instance, so only that exact object selects
        // the restricted wrapper; an equal but distinct context gets the context-carrying one.
        if (context === EmptyRunContext.instance) {
            RestrictedBlockContinuation(completion, block)
        } else {
            ContextBlockContinuation(completion, context, block)
        }
    }

    @JvmStatic
    fun wrapContinuationWithReceiver(
        action: (Any?, Continuation2<Any?>) -> Any?,
        receiver: Any?,
        completion: Continuation2<Any?>
    ): Continuation2<Any?> = if (action is CreatableContinuation) {
        // The receiver is handed over with the completion, so the created continuation is bound to
        // both.
        action.create(receiver, completion)
    } else {
        val context = completion.context
        if (context === EmptyRunContext.instance) {
            RestrictedReceiverContinuation(action, receiver, completion)
        } else {
            ContextReceiverContinuation(completion, context, action, receiver)
        }
    }

    /**
     * A single element acts as a context holding only itself: it answers for its own key and gives
     * null for any other.
     */
    @JvmStatic
    fun getElementIfKeyMatches(element: RunContextElement, key: RunContextKey): RunContextElement? =
        if (element.key != key) null else element

    @JvmStatic
    fun getIntercepted(continuation: Continuation2<Any?>): Continuation2<Any?> {
        val interceptable = continuation as? InterceptableContinuation
        // A continuation that cannot be intercepted, or whose intercepted() returns null, is
        // returned unchanged.
        return interceptable?.intercepted() ?: continuation
    }

    /**
     * Removing the element's own key leaves the empty context; any other key leaves the element
     * unchanged.
     */
    @JvmStatic
    fun removeElementIfKeyMatches(element: RunContextElement, key: RunContextKey): RunContext =
        if (element.key == key) EmptyRunContext.instance else element
}
