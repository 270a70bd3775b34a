/*
 * A one-argument action that accepts a video URL and does nothing.
 */
package com.renmerix.mooda.tv.activities

private object OverlayBackgroundAction : Function1<String, Unit> {
    override fun invoke(videoUrl: String) = Unit
}
