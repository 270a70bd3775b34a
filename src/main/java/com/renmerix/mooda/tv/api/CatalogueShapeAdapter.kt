/*
 * Guards Gson list reading: a JSON array or null goes to the wrapped adapter, and any other token
 * throws CatalogueFormatException after only a peek, with nothing consumed. Writing passes
 * straight through.
 */
package com.renmerix.mooda.tv.api

import app.core.CatalogueFormatException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

internal class CatalogueShapeAdapter<T>(
    private val delegate: TypeAdapter<T>
) : TypeAdapter<T>() {
    override fun read(reader: JsonReader): T? {
        return when (reader.peek()) {
            JsonToken.BEGIN_ARRAY, JsonToken.NULL -> delegate.read(reader)
            else -> throw CatalogueFormatException(reader.peek())
        }
    }

    override fun write(writer: JsonWriter, value: T?) { delegate.write(writer, value) }
}
