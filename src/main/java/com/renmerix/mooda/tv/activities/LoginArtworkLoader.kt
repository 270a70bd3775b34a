package com.renmerix.mooda.tv.activities

import android.app.Activity
import android.widget.ImageView
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.RequestManager
import com.bumptech.glide.Glide

class LoginArtworkLoader(val activity: Activity, val backgroundView: ImageView, val logoView: ImageView) {
    val requestManager: RequestManager = Glide.with(activity.applicationContext)
    var released = false

    fun load(view: ImageView, resId: Int) {
        // No request starts once released is set or the activity is finishing or destroyed.
        if (released || activity.isFinishing || activity.isDestroyed) return
        // The artwork is decoded at its own size and scaled by the view, without a fade.
        requestManager.asDrawable().load(resId).override(Integer.MIN_VALUE, Integer.MIN_VALUE).format(DecodeFormat.PREFER_ARGB_8888).dontTransform().dontAnimate().into(view)
    }
}
