package app.core

import com.google.gson.annotations.SerializedName

/**
 * A category of the panel (get_live_categories and the like). Gson maps the JSON keys.
 */
data class Category(
    @SerializedName("category_id")
    val id: String,
    @SerializedName("category_name")
    val name: String,
    @SerializedName("parent_id")
    val parentId: Int?
)
