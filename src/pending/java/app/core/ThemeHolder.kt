package app.core

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Holder of one theme tile (item_theme_color): the colour or preview background, the team logo,
 * the selected badge, the pack monogram and the theme's label.
 */
class ThemeHolder(val adapter: TeamLogoAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
    val backgroundView: View = itemView.findViewById(ViewIds.colorView)
    val logo: ImageView = itemView.findViewById(ViewIds.teamLogo)
    val badge: View = itemView.findViewById(ViewIds.checkIcon)
    val subtitle: TextView = itemView.findViewById(ViewIds.teamMonogram)
    val label: TextView = itemView.findViewById(ViewIds.themeName)
}
