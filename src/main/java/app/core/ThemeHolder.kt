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
    val backgroundView: View = itemView.findViewById<View>(ViewIds.colorView)!!
    val logo: ImageView = itemView.findViewById<ImageView>(ViewIds.teamLogo)!!
    val badge: View = itemView.findViewById<View>(ViewIds.checkIcon)!!
    val subtitle: TextView = itemView.findViewById<TextView>(ViewIds.teamMonogram)!!
    val label: TextView = itemView.findViewById<TextView>(ViewIds.themeName)!!
}
