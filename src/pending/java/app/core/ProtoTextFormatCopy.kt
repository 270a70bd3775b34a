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
 * Protobuf's text format printer (moved word for word out of UiUtils2; a library copy nothing
 * builds): stays out.
 */
object ProtoTextFormatCopy {
    @JvmStatic
    fun appendField(
        builder: StringBuilder,
        indent: Int,
        fieldName: String,
        fieldValue: Any?
    ) {
        // Lists and maps expand into one entry per element, all under the same field name.
        if (fieldValue is List<*>) {
            for (item in fieldValue) {
                appendField(builder, indent, fieldName, item)
            }
        } else if (fieldValue is Map<*, *>) {
            for (entry in fieldValue.entries) {
                appendField(builder, indent, fieldName, entry)
            }
        } else {
            builder.append('\n')

            for (i in 0 until indent) {
                builder.append(' ')
            }

            builder.append(fieldName)
            if (fieldValue is String) {
                builder.append(": \"")
                // Strings are encoded as UTF-8 and escaped like bytes, so non-ASCII text
                // prints as escapes.
                val bytesValue = ByteString(fieldValue.toByteArray(ProtoCharsets.UTF_8))
                builder.append(EncodingUtils.escapeBytes(bytesValue))
                builder.append('"')
            } else if (fieldValue is ByteString) {
                builder.append(": \"")
                builder.append(EncodingUtils.escapeBytes(fieldValue))
                builder.append('"')
            } else if (fieldValue is GeneratedMessage) {
                builder.append(" {")
                appendMessageFields(fieldValue, builder, indent + 2)
                builder.append("\n")
                for (i in 0 until indent) {
                    builder.append(' ')
                }
                builder.append("}")
            } else if (fieldValue is Map.Entry<*, *>) {
                builder.append(" {")
                appendField(builder, indent + 2, "key", fieldValue.key)
                appendField(builder, indent + 2, "value", fieldValue.value)
                builder.append("\n")
                for (i in 0 until indent) {
                    builder.append(' ')
                }
                builder.append("}")
            } else {
                builder.append(": ")
                // Any other value that is null throws NullPointerException here.
                builder.append(fieldValue!!.toString())
            }
        }
    }

    @JvmStatic
    fun appendMessageFields(message: MessageLite, builder: StringBuilder, indent: Int) {
        val methodMap = HashMap<String, Method>()
        val methodNameMap = HashMap<String, Method>()
        val getterNames = TreeSet<String>()

        // Only the message class's own declared methods are inspected, and getters are sorted
        // by name, so output order is alphabetical rather than by field number.
        val methods = message.javaClass.declaredMethods

        for (method in methods) {
            methodNameMap[method.name] = method
            if (method.parameterTypes.isEmpty()) {
                methodMap[method.name] = method
                if (method.name.startsWith("get")) {
                    getterNames.add(method.name)
                }
            }
        }

        for (getter in getterNames) {
            // Getters all start with "get", so this strips the prefix. For example,
            // "getItemsList" gives "ItemsList", printed as items.
            val name = getter.replaceFirst("get", "")
            var shouldAppend = true

            // A List getter prints one entry per element under the name without "List".
            // OrBuilderList accessors fall through to the setter check.
            if (name.endsWith("List")
                && !name.endsWith("OrBuilderList")
                && name != "List"
            ) {
                val prefix = name.substring(0, 1).lowercase(Locale.getDefault()) +
                        name.substring(1, name.length - 4)

                val method = methodMap[getter]
                if (method != null && method.returnType == List::class.java) {
                    appendField(
                        builder,
                        indent,
                        toSnakeCase(prefix),
                        GeneratedMessage.invokeMethod(method, message)
                    )
                    continue
                }
            }

            if (name.endsWith("Map") && name != "Map") {
                val prefix = name.substring(0, 1).lowercase(Locale.getDefault()) +
                        name.substring(1, name.length - 3)

                val method = methodMap[getter]
                // Map getters are printed only if public and not deprecated. Each entry
                // becomes a key/value block.
                if (method != null && method.returnType == Map::class.java &&
                        !method.isAnnotationPresent(java.lang.Deprecated::class.java) &&
                        Modifier.isPublic(method.modifiers)) {
                    appendField(
                        builder,
                        indent,
                        toSnakeCase(prefix),
                        GeneratedMessage.invokeMethod(method, message)
                    )
                    continue
                }
            }

            // Accessors without a matching setter are skipped, as is an "XxxBytes" getter when
            // "getXxx" also exists, so the same field is not printed twice.
            if (methodNameMap["set$name"] == null ||
                    name.endsWith("Bytes") && methodMap.containsKey("get" + name.substring(0, name.length - 5))) {
                continue
            }

            val fieldName = name.substring(0, 1).lowercase(Locale.getDefault()) + name.substring(1)
            val method = methodMap["get$name"]
            val hasFieldMethod = methodMap["has$name"]
            if (method != null) {
                val defaultValue = GeneratedMessage.invokeMethod(method, message)

                // Without a has-method, a field is omitted when it holds its default: false,
                // 0, empty string or bytes, the instance returned by callMethod(6), or the
                // first enum constant.
                if (hasFieldMethod == null) {
                    val isDefault = if (defaultValue is Boolean) {
                        !defaultValue
                    } else if (defaultValue is Int) {
                        defaultValue == 0
                    } else if (defaultValue is Float) {
                        defaultValue == 0.0f
                    } else if (defaultValue is Double) {
                        defaultValue == 0.0
                    } else if (defaultValue is String) {
                        defaultValue == ""
                    } else if (defaultValue is ByteString) {
                        defaultValue == ByteString.EMPTY
                    } else if (defaultValue is MessageLite) {
                        defaultValue === (defaultValue as GeneratedMessage).callMethod(6) as GeneratedMessage
                    } else if (defaultValue is Enum<*>) {
                        defaultValue.ordinal == 0
                    } else {
                        false
                    }

                    if (isDefault) {
                        shouldAppend = false
                    }
                } else {
                    // With a has-method, presence decides and the value itself is not
                    // inspected.
                    shouldAppend = GeneratedMessage.invokeMethod(hasFieldMethod, message) as Boolean
                }

                if (shouldAppend) {
                    appendField(
                        builder,
                        indent,
                        toSnakeCase(fieldName),
                        defaultValue
                    )
                }
            }
        }

        val unknownFields = (message as GeneratedMessage).unknownFields
        if (unknownFields != null) {
            var fieldIndex = 0

            while (fieldIndex < unknownFields.count) {
                // Unknown fields are labelled by tag ushr 3, which is the protobuf field
                // number without the wire type.
                appendField(
                    builder, indent, (unknownFields.tags[fieldIndex] ushr 3).toString(),
                    unknownFields.values[fieldIndex]
                )
                fieldIndex++
            }
        }
    }
}
