package app.core

import android.util.Log
import com.renmerix.mooda.tv.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fills the film screen: the film categories from the cache (else from the panel, then cached),
 * without the ones parental control blocks, behind the three fixed rows (this week's additions,
 * recently watched, favourites); then the recently added and watched films, the favourites and the
 * first two categories' films. The loading overlay goes away at the end, also after a failure.
 */
internal class VodContentLoader(private val fragment: ModernVodFragment) {
    suspend fun load() {
        val context = fragment.context?.applicationContext ?: return
        val server = fragment.server
        val username = fragment.username
        try {
            val cache = DataCacheManager.INSTANCE
            var panelCategories: List<Category>? = withContext(Dispatchers.IO) {
                cache.getVodCategories(context, MediaKey(username, server))
            }?.takeIf { it.isNotEmpty() }
            if (panelCategories == null) {
                val response = RetrofitProvider.getApi(server)
                    .getCategories(username, fragment.password, "get_vod_categories")
                val fetched = response.body().orEmpty()
                if (response.isSuccessful && fetched.isNotEmpty()) {
                    withContext(Dispatchers.IO) { cache.saveVodCategories(context, username, server, fetched) }
                    panelCategories = fetched
                }
            }
            // The policy learns the adult ones: their films are refused as favourites and kept off the favourites and watched rows
            panelCategories?.let { ContentPolicy.saveAdultCategoryIds(context, AdultCategoryFilter.getAdultCategoryIds(ArrayList(it))) }
            if (!fragment.isAdded) return
            val settings = HiddenCategoryManager.getInstance(context)
            val visible = panelCategories.orEmpty().filter { !fragment.isBlockedByParentalControl(it, settings) }
            fragment.categories.clear()
            fragment.categories.add(Category("recently_added_week", fragment.getString(R.string.this_week_additions), 0))
            fragment.categories.add(Category("recently_watched", fragment.getString(R.string.recently_watched), 0))
            fragment.categories.add(Category("favorites", fragment.getString(R.string.my_favorites), 0))
            fragment.categories.addAll(visible)
            fragment.categoryAdapter2?.notifyDataSetChanged()
            fragment.categoryAdapter?.notifyDataSetChanged()

            fragment.loadRecentFilms(false)
            fragment.categories.find { it.id == "recently_watched" }?.let { fragment.showFilteredMovies(it) }
            fragment.refreshFavorites()
            visible.take(2).forEach { fragment.onCategorySelected(it) }
            fragment.initialized = true
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.e("ModernVodFragment", "Film categories could not be loaded", e)
        } finally {
            if (fragment.isAdded) {
                fragment.setOverlayVisible(false)
                if (fragment.context?.let { AppHelper.isGlossyTvMode(it) } == true) fragment.selectDefaultCategory()
            }
        }
    }
}
