package com.renmerix.mooda.tv.api

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Lenient Long adapter: numbers and numeric strings are read, while JSON null,
 * blank strings and values that cannot be parsed yield null.
 */
class SafeLongAdapter : TypeAdapter<Long>() {
    override fun read(reader: JsonReader): Long? {
        return try {
            when (reader.peek()) {
                JsonToken.NULL -> {
                    reader.nextNull()
                    null
                }
                // A blank string gives null without being parsed.
                JsonToken.STRING -> reader.nextString()
                    ?.takeUnless { it.isBlank() }
                    ?.let(String::toLongOrNull)
                JsonToken.NUMBER -> reader.nextLong()
                else -> {
                    reader.skipValue()
                    null
                }
            }
        } catch (e: NumberFormatException) {
            // A number that does not fit a Long is consumed and yields null.
            reader.skipValue()
            null
        } catch (e: Exception) {
            // Any read failure yields null rather than propagating.
            null
        }
    }

    override fun write(writer: JsonWriter, value: Long?) {
        if (value == null) writer.nullValue() else writer.value(value)
    }
}
