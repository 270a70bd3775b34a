package app.core

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** The views of the film player's info overlay that the phone layout resizes. */
class PlayerViews(
    val overlayCard: View?,
    val overlayPanel: ViewGroup?,
    val controlsPanel: ViewGroup?,
    val moviePoster: ImageView,
    val movieTitle: TextView,
    val movieRating: TextView,
    val movieDuration: TextView,
    val movieGenre: TextView,
    val movieYear: TextView,
    val movieDescription: TextView,
    val actionButton: Button,
    val btnAudioTrackIncrement: Button,
    val btnSubtitleTrackIncrement: Button,
    val audioTracksRecycler: RecyclerView,
    val subtitleTracksRecycler: RecyclerView
)
