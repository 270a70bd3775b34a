package com.renmerix.mooda.tv.activities

import kotlin.jvm.internal.Lambda
import app.core.Category

class ChannelOrderingViews(private val viewSource: Category) : Lambda<Any?>(0), Function0<Any?> {

    /**
     * Reads the category's name (the sort dialog's heading) on every invoke rather than caching it at
     * construction.
     */
    override fun invoke(): Any? = this.viewSource.name
}
