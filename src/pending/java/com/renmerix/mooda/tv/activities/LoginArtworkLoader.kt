package com.renmerix.mooda.tv.activities

import android.app.Activity
import android.widget.ImageView
import com.bumptech.glide.load.DecodeFormat
import app.core.RequestManager
import com.bumptech.glide.Glide

class LoginArtworkLoader(val activity: Activity, val background: ImageView, val logo: ImageView) {
    val glide: RequestManager = Glide.with(activity.applicationContext)
    var loaded = false

    fun loadArtwork(view: ImageView, resId: Int) {
        // No request starts once loaded is set or the activity is finishing or destroyed.
        if (loaded || activity.isFinishing || activity.isDestroyed) return
        glide.ai().load(resId).override(Integer.MIN_VALUE, Integer.MIN_VALUE).format(DecodeFormat.PREFER_ARGB_8888).ag().af().into(view)
    }
}
