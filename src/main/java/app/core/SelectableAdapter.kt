package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The speed test's server list: one row a server (name, city and country), the chosen one marked.
 * A click (ClickHandler3 kind 5) moves the mark and hands the server to onSelectionChanged.
 */
class SelectableAdapter(
    val servers: List<SelectionEvent>,
    val onSelectionChanged: (SelectionEvent) -> Unit
) : RecyclerView.Adapter<SelectableHolder>() {
    // The first server starts chosen, as the fragment preselects it
    var selectedPosition = 0

    override fun getItemCount(): Int = servers.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectableHolder =
        SelectableHolder(LayoutInflater.from(parent.context).inflate(LayoutIds2.item_server, parent, false))

    override fun onBindViewHolder(holder: SelectableHolder, position: Int) {
        val server = servers[position]
        holder.nameView.text = server.name
        holder.cityView.text = "${server.city}, ${server.country}"
        holder.itemView.isSelected = position == selectedPosition
        holder.itemView.setOnClickListener(ClickHandler3(this, holder, server, 5))
    }
}

class SelectableHolder(view: View) : RecyclerView.ViewHolder(view) {
    val nameView: TextView = view.findViewById(ViewIds.text_server_name)
    val cityView: TextView = view.findViewById(ViewIds.text_server_city)
}
