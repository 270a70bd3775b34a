package com.renmerix.mooda.tv.activities

import kotlin.jvm.internal.Lambda

class GlossyChannelEditAction(private val activity: MainActivity) :
    Lambda<Unit>(1), (Int) -> Unit {
    /**
     * The index argument is ignored; the options always use bannerHidden.
     */
    override fun invoke(p1: Int) {
        activity.showChannelOptions(activity.bannerHidden)
    }
}
