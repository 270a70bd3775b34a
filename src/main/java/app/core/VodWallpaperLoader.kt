package app.core

import android.util.Log

/**
 * A non-successful response changes nothing. A missing image or an exception falls back to the
 * plain background, only while the same film is still current and the view exists.
 */
suspend fun loadWallpaper(fragment: ModernVodFragment, film: Film) {
    try {
        val api = RetrofitProvider.getApi(fragment.server)
        val infoResponse = api.getVodInfo(fragment.username, fragment.password, "get_vod_info", film.id.toString())

        if (infoResponse.isSuccessful) {
            val info = infoResponse.body()?.info
            val imageUrl = fragment.pickImageUrl(info?.backdropPath)

            // Güvenlik kontrolü: Film hala aynı mı?
            if (fragment.currentFilm?.id == film.id && fragment.view != null) {
                if (!imageUrl.isNullOrEmpty()) {
                    fragment.loadPoster(imageUrl)
                } else {
                    fragment.clearBackground()
                }
            }
        }
    } catch (e: Exception) {
        Log.e("ModernVodFragment", "Error setting wallpaper background", e)
        if (fragment.currentFilm?.id == film.id && fragment.view != null) {
            fragment.clearBackground()
        }
    }
}
