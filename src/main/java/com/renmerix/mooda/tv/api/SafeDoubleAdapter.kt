package com.renmerix.mooda.tv.api

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Lenient Double adapter: numbers and numeric strings are read, while JSON null,
 * blank strings and values that cannot be parsed yield null.
 */
class SafeDoubleAdapter : TypeAdapter<Double>() {
    override fun read(reader: JsonReader): Double? {
        return try {
            when (reader.peek()) {
                // The null token must be consumed so the reader moves on to the next value.
                JsonToken.NULL -> {
                    reader.nextNull()
                    null
                }
                // A string is read whole first, so a blank or unparsable one is consumed and
                // yields null, e.g. " " or "abc".
                JsonToken.STRING -> reader.nextString()
                    ?.takeUnless { it.isBlank() }
                    ?.let(String::toDoubleOrNull)
                JsonToken.NUMBER -> reader.nextDouble()
                // Booleans, objects and arrays are skipped whole so the reader moves past them.
                else -> {
                    reader.skipValue()
                    null
                }
            }
        } catch (e: Exception) {
            // Any read failure gives null instead of failing the whole object.
            null
        }
    }

    override fun write(writer: JsonWriter, value: Double?) {
        // JsonWriter rejects NaN and infinities unless lenient, so such values throw here.
        if (value == null) writer.nullValue() else writer.value(value)
    }
}
