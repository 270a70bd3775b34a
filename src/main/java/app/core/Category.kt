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
) {
    /** The film and series screens' names for the id and the name. */
    val key: String get() = id
    val categoryId: String get() = id
    val categoryTitle: String get() = name
    /** The dashboard's name maps read the name as the value. */
    val value: String get() = name

    fun categoryId(): String = id
    fun categoryKey(): String = id
    fun categoryName(): String = name
}
