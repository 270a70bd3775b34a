package com.renmerix.mooda.tv.api

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Lenient Int adapter: numbers and numeric strings are read, while JSON null,
 * blank strings and values that cannot be parsed yield null.
 */
class SafeIntAdapter : TypeAdapter<Int>() {
    override fun read(reader: JsonReader): Int? {
        return try {
            when (reader.peek()) {
                JsonToken.NULL -> {
                    reader.nextNull()
                    null
                }
                // A blank string gives null without being parsed.
                JsonToken.STRING -> reader.nextString()
                    ?.takeUnless { it.isBlank() }
                    ?.let(String::toIntOrNull)
                JsonToken.NUMBER -> reader.nextInt()
                else -> {
                    reader.skipValue()
                    null
                }
            }
        } catch (e: NumberFormatException) {
            reader.skipValue()
            null
        } catch (e: Exception) {
            // Any other read failure yields null.
            null
        }
    }

    override fun write(writer: JsonWriter, value: Int?) {
        if (value == null) writer.nullValue() else writer.value(value)
    }
}
