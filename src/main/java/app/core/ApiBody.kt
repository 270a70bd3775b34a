package app.core

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** get_series_info's reply: the seasons, the series info and the episodes keyed by season number. */
@Keep
data class ApiBody(
    @SerializedName("seasons") val seasons: List<Season>?,
    @SerializedName("info") val info: SeriesInfo?,
    @SerializedName("episodes") val episodes: Map<String, List<ApiItem>>?,
)
