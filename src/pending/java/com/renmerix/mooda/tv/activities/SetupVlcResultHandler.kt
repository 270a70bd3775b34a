/*
 * Handles VLC's playing result for one session by updating the play/pause button and readiness on
 * the UI thread.
 */
package com.renmerix.mooda.tv.activities

import android.view.View

class SetupVlcResultHandler(
                private val activity: MoviePlayerActivity,
                private val seekPosition: Long?,
            ) : (Boolean) -> Unit {
                override fun invoke(isPlaying: Boolean) {
                    // The session check and the view updates run on the UI thread.
                    activity.runOnUiThread {
                        if (!activity.isSessionCurrent(seekPosition)) return@runOnUiThread
                        activity.updatePlayPauseButton()
                        // A false result shows the loading view instead of reporting a failure.
                        if (isPlaying) activity.onPlayerReady() else activity.loadingView.visibility = View.VISIBLE
                    }
                }
            }
