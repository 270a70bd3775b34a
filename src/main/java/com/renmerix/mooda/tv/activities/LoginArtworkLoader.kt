package com.renmerix.mooda.tv.activities

import android.app.Activity
import android.widget.ImageView
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.RequestManager
import com.bumptech.glide.Glide

class LoginArtworkLoader(val activity: Activity, val backgroundView: ImageView, val logoView: ImageView) {
    val glide: RequestManager = Glide.with(activity.applicationContext)
    var loaded = false

    fun load(view: ImageView, resId: Int) {
        // No request starts once loaded is set or the activity is finishing or destroyed.
        if (loaded || activity.isFinishing || activity.isDestroyed) return
        // The artwork is decoded at its own size and scaled by the view, without a fade.
        glide.asDrawable().load(resId).override(Integer.MIN_VALUE, Integer.MIN_VALUE).format(DecodeFormat.PREFER_ARGB_8888).dontTransform().dontAnimate().into(view)
    }
}
