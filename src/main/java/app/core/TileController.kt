package app.core

import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.renmerix.mooda.tv.activities.MainActivity
import com.renmerix.mooda.tv.activities.SportsGuideActivity

/**
 * One tile of the dashboard menu (NavigationPanel): its theme artwork and the screen it opens.
 * [large] tiles are the first row (live TV, films, series, sports).
 */
class TileController(
    @JvmField val host: DashboardFragment,
    @JvmField val panel: NavigationPanel,
    @JvmField val tile: MenuTile,
    @JvmField val large: Boolean
) {
    @JvmField var card: View? = null

    /**
     * Loads the installed theme's artwork for this tile ("nav_" + action) at [width] x [height];
     * the tag keeps the file and size for the panel's refreshIcons and loadMissingIcons.
     */
    fun bindPreview(preview: ImageView, width: Int, height: Int) {
        val ctx = preview.context
        val file = ThemePackManager.getAssetFile(ctx, ThemePackUpdater.themeKey(ctx), "nav_" + tile.action) ?: return
        preview.tag = Triple(file, width, height)
        Glide.with(ctx.applicationContext).load(file).override(width, height).into(preview)
    }

    fun attach(card: View) {
        this.card = card
    }

    /** Opens the tile's screen; "exit" closes the app's window. */
    fun open() {
        val activity = host.activity as? MainActivity ?: return
        when (tile.action) {
            "live" -> activity.showLiveTv(null)
            "movies" -> activity.openVod()
            "series" -> activity.openSeries()
            "sports" -> activity.startActivity(Intent(activity, SportsGuideActivity::class.java))
            "settings" -> activity.openSettings(false)
            "messages" -> activity.openMessages()
            "speedtest" -> activity.openSpeedTest()
            "profile" -> activity.openProfile()
            "exit" -> activity.finish()
        }
    }
}
