/*
 * Zero-argument function object that returns the wrapped Category's getViews() result on each
 * invoke.
 */
package com.renmerix.mooda.tv.activities

import kotlin.jvm.internal.Lambda
import app.core.Category

class ChannelOrderingViews(private val viewSource: Category) : Lambda<Any?>(0), Function0<Any?> {

    override fun invoke(): Any? = this.viewSource.getViews()
}
