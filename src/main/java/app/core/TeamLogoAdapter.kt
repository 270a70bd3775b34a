/*
 * Fills a RecyclerView with one cell per team key, each showing a background, a logo, an optional
 * monogram subtitle, a label and a selection badge. onBindViewHolder works out TV status once and
 * stores it in AppHelper. On non-TV devices it resizes the cell's parts from DimensionRange
 * values. It then picks the background and logo by fixed priority lists and marks the selected
 * team. Focus, key and click handlers are attached on each bind and are given the adapter itself,
 * so changes to selectedTeam or customImages appear only once cells are bound again.
 */
package app.core

import android.content.pm.PackageManager
import android.content.res.Configuration
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.renmerix.mooda.tv.R

class TeamLogoAdapter(
    list: ArrayList<String>,
    selectedTeam: String?,
    listener: ThemeChangeListener
) : RecyclerView.Adapter<ThemeHolder>() {

    val listener: ThemeChangeListener = listener
    /**
     * A copy is kept, so later changes to the caller's list do not change what the adapter shows.
     */
    val teams = ArrayList(list)
    /**
     * Compared with each cell's team on bind; moving the badge to another team needs a rebind of
     * both cells.
     */
    var selectedTeam: String? = selectedTeam
    /**
     * Fallback images keyed by team, used only when no pack logo file resolves; values go straight
     * to Glide's load.
     */
    var customImages: Map<String, Any?> = emptyMap()
    init { setHasStableIds(true) }

    /**
     * Ids come from the team string's hashCode, so a team keeps its id when its position changes.
     */
    override fun getItemId(position: Int): Long = teams[position].hashCode().toLong()
    override fun getItemCount(): Int = teams.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemeHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutIds2.item_theme_color, parent, false)
        return ThemeHolder(this, view)
    }

    override fun onBindViewHolder(holder: ThemeHolder, position: Int) {
        val vh = holder
        val team = teams[position]
        val ctx = vh.itemView.context
        // Detection runs only while the cached value is null; any one of the uiMode type or the
        // three TV/leanback features counts as TV.
        val isTV = AppHelper.cachedIsTelevision ?: (ctx.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK == Configuration.UI_MODE_TYPE_TELEVISION
            || ctx.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEVISION)
            || ctx.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
            || ctx.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK_ONLY)
        ).also { AppHelper.cachedIsTelevision = it }

        // TV cells keep their layout sizes; only other devices are resized here.
        if(!isTV) {
            // All inner sizes below are derived from itemSize: e.g. itemSize 70 px gives an inner
            // circle of 56, a logo of 42 and a badge of 29 (70 × 0.42 = 29.4, truncated).
            val dims = DimensionRange(11, ctx, vh.itemView)
            val itemSize = dims.resolveContextDimension(0.165f, 52f, 84f)
            val px = dims.width(0.011f, 3f)
            val py = dims.height(0.014f, 3f)
            vh.itemView.setPadding(px, py, px, py)
            (vh.itemView as? android.view.ViewGroup)?.let { cell ->
                val circleLp = (cell.getChildAt(0)?.layoutParams as? ViewGroup.MarginLayoutParams)
                circleLp?.let {
                    it.width = itemSize
                    it.height = itemSize
                    it.bottomMargin = dims.height(0.011f, 2f)
                    // Assigning layoutParams back requests a new layout; changing the fields alone
                    // would not.
                    cell.getChildAt(0).layoutParams = it
                }
                (cell.getChildAt(0) as? android.view.ViewGroup)?.getChildAt(0)?.layoutParams
                    ?.let { inner ->
                        val innerSize = (itemSize * 0.80f).toInt()
                        inner.width = innerSize
                        inner.height = innerSize
                        ((cell.getChildAt(0) as android.view.ViewGroup).getChildAt(0)).layoutParams = inner
                    }
                // Logo
                vh.logo.layoutParams = vh.logo.layoutParams.apply {
                    val ls = (itemSize * 0.60f).toInt(); width = ls; height = ls
                }
                // Badge
                vh.badge.layoutParams = vh.badge.layoutParams.apply {
                    val bs = (itemSize * 0.42f).toInt(); width = bs; height = bs
                }
                val labelW = dims.resolveContextDimension(0.23f, 78f, 150f)
                vh.label.layoutParams = vh.label.layoutParams.apply { width = labelW }
                vh.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, dims.resolveTextDimension(0.021f, 10f, 15f))
            }
        }

        // Teams with no colour in ThemeManager fall back to the orange theme colour.
        val customColor = ThemeManager.colors[team] ?: R.color.theme_orange
        val pack = TeamThemes.THEMES_BY_KEY[team]
        val previewRes = themeCircleByTeam[team] ?: pack?.preview
        val wallRes = logoByTeam[team]
        // A system preset key always gets the fixed dark background, ahead of any preview or
        // colour.
        val isSystemTheme = ThemePresets.themes.any { it.key == team }

        if (isSystemTheme) {
            vh.backgroundView.setBackgroundColor(0xFF101827.toInt())
            vh.backgroundView.alpha = 1f
        } else if (previewRes != null) {
            vh.backgroundView.setBackgroundResource(previewRes)
            // A preview taken only from themeCircleByTeam, with no pack, is dimmed: e.g.
            // "Galatasaray" without a pack shows its circle at 0.68 alpha.
            vh.backgroundView.alpha = if (pack != null) 1f else 0.68f
        } else {
            // No preview: use the team's colour
            vh.backgroundView.setBackgroundResource(customColor)
            vh.backgroundView.alpha = 1f
        }

        // Cancels any load still pending from a recycled cell, so a previous team's logo cannot
        // land in this cell later.
        Glide.with(vh.itemView).clear(vh.logo)

        val packKey = ThemePackManager.resolveKey(vh.itemView.context, team)
        val packLogo = packKey?.let { ThemePackManager.getAssetFile(vh.itemView.context, it, "logo") }
        // A pack's logo asset takes priority over an entry in customImages.
        val customImage = packLogo ?: vh.adapter.customImages[team]

        if (customImage != null) {
            Glide.with(vh.itemView).load(customImage).into(vh.logo)
            vh.logo.visibility = android.view.View.VISIBLE
        } else if (wallRes != null) {
            // AppConfig decides whether the drawable goes through a Glide request or is set
            // directly.
            if (AppConfig.isLoadable(wallRes, vh.itemView)) {
                AppConfig.buildRequest(vh.itemView, vh.logo, wallRes).into(vh.logo)
            } else {
                vh.logo.setImageResource(wallRes)
            }
            vh.logo.visibility = android.view.View.VISIBLE
        } else {
            // Cleared so a recycled cell does not keep the previous team's logo while hidden.
            vh.logo.setImageDrawable(null)
            // Hide logo entirely when there is no drawable to show
            vh.logo.visibility = android.view.View.GONE
        }

        // Subtitle shows the pack's monogram text, only when there is no pack or custom logo
        vh.subtitle.text = pack?.monogram ?: ""
        // The monogram shows only when a pack exists and no pack or custom logo resolved; a pack
        // team whose logo file exists hides it.
        vh.subtitle.visibility = if (pack != null && customImage == null) {
            View.VISIBLE
        } else {
            View.GONE
        }
        vh.label.text = ThemeManager.getThemeLabel(ctx, team)

        // Recycled cells can carry another team's state, so the badge and scale are reset in both
        // branches.
        if (team == vh.adapter.selectedTeam) {
            vh.badge.visibility = View.VISIBLE
            vh.itemView.scaleX = 1.1f
            vh.itemView.scaleY = 1.1f
        } else {
            vh.badge.visibility = View.GONE
            vh.itemView.scaleX = 1.0f
            vh.itemView.scaleY = 1.0f
        }

        // A new focus listener is created on each bind so it refers to this cell's current team.
        vh.itemView.onFocusChangeListener = ItemFocusListener(team, vh.adapter)

        vh.itemView.isSelected = team == vh.adapter.selectedTeam

        vh.itemView.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN &&
                (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                // Returning false leaves Enter or DPAD-center to the view's default handling; only
                // the pressed state is cleared here.
                vh.itemView.setPressed(false)
                false
            } else false
        }

        vh.itemView.setOnClickListener(ClickHandler3(vh.adapter, team, vh, 6))
    }

    companion object {
        /**
         * Bundled logos by team key; a team missing here shows no logo unless a pack or custom
         * image exists.
         */
        val logoByTeam = mapOf(
            "Galatasaray" to R.drawable.logo_galatasaray,
            "Fenerbahce" to R.drawable.logo_fenerbahce,
            "Besiktas" to R.drawable.logo_besiktas,
            "Trabzonspor" to R.drawable.logo_trabzonspor,
            "Bursaspor" to R.drawable.logo_bursaspor,
            "Turkiye" to R.drawable.logo_turkiye,
            "Arnavutluk" to R.drawable.logo_arnavutluk,
            "Avusturya" to R.drawable.logo_avusturya_wappen,
            "Sirbistan" to R.drawable.logo_sirbistan_wappen,
            "Bosna" to R.drawable.theme_bosna_circle,
            "Makedonya" to R.drawable.theme_makedonya_circle,
            "Almanya" to R.drawable.theme_almanya_circle,
            "Isvicre" to R.drawable.theme_isvicre_circle,
            "Hirvatistan" to R.drawable.logo_hirvatistan_flag,
            "Karadag" to R.drawable.logo_karadag_flag,
            "Bulgaristan" to R.drawable.logo_bulgaristan_flag,
            "Romanya" to R.drawable.logo_romanya_flag,
            "Macaristan" to R.drawable.logo_macaristan_flag,
            "Hollanda" to R.drawable.logo_hollanda_flag,
            "BayernMunih" to R.drawable.logo_bayern_munih,
            "Kosovo" to R.drawable.logo_kosovo_flag
        )
        /**
         * Bundled preview circles for eight teams only; other teams use the pack preview or their
         * colour.
         */
        val themeCircleByTeam = mapOf(
            "Galatasaray" to R.drawable.theme_galatasaray_circle,
            "Fenerbahce" to R.drawable.theme_fenerbahce_circle,
            "Besiktas" to R.drawable.theme_besiktas_circle,
            "Trabzonspor" to R.drawable.theme_trabzonspor_circle,
            "Bursaspor" to R.drawable.theme_bursaspor_circle,
            "Turkiye" to R.drawable.theme_turkiye_circle,
            "Arnavutluk" to R.drawable.theme_arnavutluk_circle,
            "Avusturya" to R.drawable.theme_avusturya_circle
        )
    }
}
