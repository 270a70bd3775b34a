package com.renmerix.mooda.tv.activities

import app.core.Category
import app.core.Function0
import app.core.LambdaBase

class ChannelOrderingViews(private val viewSource: Category) : LambdaBase(0), Function0 {

    /**
     * Reads the views on every invoke rather than caching them at construction.
     */
    override fun invoke(): Any? = this.viewSource.getViews()
}
