package com.renmerix.mooda.tv.api

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken

/**
 * Wraps the adapters of list types so that a list field whose JSON is
 * neither an array nor null is rejected.
 */
class CatalogueShapeAdapterFactory : TypeAdapterFactory {
    /**
     * Only List and its subtypes are wrapped. Returning null passes every other type on to the
     * factories registered after this one.
     */
    override fun <T : Any?> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        if (!List::class.java.isAssignableFrom(type.rawType)) return null

        // Asking for the delegate while skipping this factory keeps create() from returning this
        // wrapper again.
        val delegate = gson.getDelegateAdapter(this, type)
        return CatalogueShapeAdapter(delegate)
    }
}
