/*
 * Reads Float fields leniently for Gson, so a bad value becomes null instead of failing the whole
 * object. JSON numbers are read as Double and narrowed to Float. Strings are parsed only when
 * FloatPattern.regex matches them. Any other token is skipped.
 */
package com.renmerix.mooda.tv.api

import app.core.FloatPattern
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Lenient Float adapter: numbers and numeric strings are read, while JSON null,
 * blank strings and values that cannot be parsed yield null.
 */
class SafeFloatAdapter : TypeAdapter<Float>() {
    override fun read(reader: JsonReader): Float? {
        return try {
            when (reader.peek()) {
                JsonToken.NULL -> {
                    reader.nextNull()
                    null
                }
                // A blank or non-matching string is consumed and gives null.
                JsonToken.STRING -> {
                    val s = reader.nextString()
                    if (s.isBlank()) null
                    else {
                        if (FloatPattern.regex.matches(s)) s.toFloat() else null
                    }
                }
                // Narrowing loses precision, so 0.1 comes back as the nearest Float rather than
                // the exact Double.
                JsonToken.NUMBER -> reader.nextDouble().toFloat()
                else -> {
                    reader.skipValue()
                    null
                }
            }
        } catch (e: Exception) {
            // This covers any exception from peek, the reads or toFloat.
            null
        }
    }

    override fun write(writer: JsonWriter, value: Float?) {
        if (value == null) writer.nullValue() else writer.value(value)
    }
}
